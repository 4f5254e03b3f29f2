/*
 * Wraps each backend call of the INetService proxy, built from RequestCreator's client, in an
 * RxJava Observable that the app's screens subscribe to, one public method per endpoint. Each
 * method forwards its arguments, often reordered, to INetService. Most methods also pass the token
 * read from the app's AccountManager at call time. The raw response is then mapped with
 * BooleanResultFunc or HttpResultFunc, and io_main() is applied so the request runs on an IO
 * thread and results arrive on the Android main thread. The single instance is created lazily
 * through getInstance(), and the class keeps no mutable state.
 */
package com.valleto.qingchao.api;

import com.blankj.utilcode.util.DeviceUtils;
import com.zentelio.http.creator.RequestCreator;
import com.zentelio.http.map.BooleanResultFunc;
import com.zentelio.http.map.HttpResultFunc;
import com.zentelio.http.vo.HttpResult;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.bean.CategoryResult;
import com.valleto.qingchao.bean.CommentItem;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.FansResult;
import com.valleto.qingchao.bean.FollowResult;
import com.valleto.qingchao.bean.HdbdResult;
import com.valleto.qingchao.bean.Homeresult;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.bean.HuoDongResult;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.bean.JidiMessageResult;
import com.valleto.qingchao.bean.JidiResult;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.bean.MultipartFileParam;
import com.valleto.qingchao.bean.ScoreResult;
import com.valleto.qingchao.bean.UploadResult;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.manager.MyLocationManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description 固定接口的Rxjava请求
 */

public class ApiService {
    /**
     * Read by no method of this class.
     */
    private static final int UPLOAD_TIMEOUT = 30;

    /**
     * Sent only by register, loginByWx, login, loginByCode and resetPasswd; no other endpoint
     * receives it.
     */
    private final int TERMINAL = 1; //客户端来源 Android(1)

    /**
     * The one proxy every method calls; it is created once in the constructor and shared by all
     * callers, so requests made through this class share no per-call state.
     */
    private final INetService mApiService;


    /**
     * Private, so getInstance() is the only way in; whatever client RequestCreator returns on the
     * first getInstance() call is the one this instance keeps for its whole lifetime.
     */
    private ApiService() {
        mApiService = RequestCreator.getRetrofitClient().create(INetService.class);
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on its first use inside getInstance(), and
     * class initialization is thread-safe, so concurrent first calls still get a single ApiService
     * without any locking.
     */
    private static class InstanceHolder {
        private static final ApiService INSTANCE = new ApiService();
    }

    public static ApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 简单封装线程调度
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        // subscribeOn(io) makes the network call and every operator upstream of this transformer
        // run on an IO thread; observeOn(mainThread) then delivers onNext and onError on the UI
        // thread, so subscribers may touch views directly.
        return tObservable -> tObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //发送登录验证码
    public Observable<Boolean> sendSmsLoginPhone(String phoneSign) {
        // The pattern used by every method here: map comes first and compose(io_main()) last, so
        // the conversion runs on the IO thread; moving map after compose would run it on the main
        // thread instead.
        return mApiService.sendSmsLoginPhone(phoneSign)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    //验证码注册
    public Observable<HttpResult> register(String phone, String captcha, String passwordSign
            , String deviceId, String deviceInfo) {
        // Takes deviceId and deviceInfo from the caller, whereas loginByCode and resetPasswd
        // compute them from DeviceUtils; TERMINAL is inserted between passwordSign and deviceId,
        // matching INetService's order.
        return mApiService.register(phone, captcha, passwordSign, TERMINAL, deviceId, deviceInfo)
                .map(new HttpResultFunc())
                .compose(io_main());
    }

    //微信登录后绑定手机号
    public Observable<LoginResult> bindPhone(String phone, String captchaSign, String openidSign) {
        // Binding a phone sends neither TERMINAL nor any device data, unlike the other login
        // paths.
        return mApiService.bindPhone(phone, captchaSign, openidSign)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    //微信登录
    public Observable<LoginResult> loginByWx(String code, String deviceId, String deviceInfo) {
        // Here TERMINAL follows the device fields, while login and register place it before them;
        // each order mirrors its own INetService method.
        return mApiService.loginByWx(code, deviceId, deviceInfo, TERMINAL)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    //密码登录
    public Observable<LoginResult> login(String phone, String passwordSign
            , String deviceId, String deviceInfo) {
        return mApiService.login(phone, passwordSign, TERMINAL, deviceId, deviceInfo)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    //更新我的密码
    public Observable<Boolean> updateMyPasswd(String newPasswdSign, String oldPasswdSign) {
        // The token is read when this method is called, not when the Observable is subscribed, so
        // a token change between the two goes unseen; the same holds for every
        // AccountManager-token call below.
        return mApiService.updateMyPasswd(AccountManager.getInstance().getToken(), newPasswdSign, oldPasswdSign)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    //更新我的手机号
    public Observable<Boolean> updateMyPhone(String phone, String captchaSign) {
        // The token sits second here, between phone and captchaSign.
        return mApiService.updateMyPhone(phone, AccountManager.getInstance().getToken(), captchaSign)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    //短信验证码登录
    public Observable<LoginResult> loginByCode(String phone, String captchaSign) {
        // Device info is the model and SDK version name joined with "#": for model "ABC-1" on
        // version "10" the string sent is "ABC-1#10". The device id also comes from DeviceUtils,
        // so callers supply only phone and captcha.
        return mApiService.loginByCode(phone, captchaSign, TERMINAL, DeviceUtils.getUniqueDeviceId()
                , (DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName()))
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    //退出
    public Observable<Boolean> logout() {
        // Only reports the server's answer as a Boolean; clearing local login state is not done
        // here.
        return mApiService.logout(AccountManager.getInstance().getToken()).map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 忘记密码
     */
    public Observable<Boolean> resetPasswd(String phone, String captcha, String passwordSign) {
        // Builds the device id and "model#version" string the same way as loginByCode, with
        // TERMINAL placed before them.
        return mApiService.resetPasswd(phone, captcha, passwordSign, TERMINAL,
                DeviceUtils.getUniqueDeviceId(), (DeviceUtils.getModel() + "#"
                        + DeviceUtils.getSDKVersionName()))
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 根据token获取用户信息
     */
    public Observable<UserInfo> getUserInfo(String token) {
        // Uses the caller's token instead of AccountManager's, as do updateNickname,
        // updateUserAutograph, updateUserPrivateLetter, listCategory and updateUser.
        return mApiService.getUserInfo(token)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 修改昵称
     */
    public Observable<Boolean> updateNickname(String token, String nickname) {
        return mApiService.updateNickname(token, nickname)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 意见反馈
     */
    public Observable<Boolean> feedback(String remarks) {
        return mApiService.feedback(AccountManager.getInstance().getToken(), remarks)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 设置用户签名
     */
    public Observable<Boolean> updateUserAutograph(String token, String sign) {
        return mApiService.updateUserAutograph(token, sign)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 设置是否允许私信
     */
    public Observable<Boolean> updateUserPrivateLetter(String token, boolean isPrivateLetter) {
        // isPrivateLetter is a primitive boolean, so a value is always sent.
        return mApiService.updateUserPrivateLetter(token, isPrivateLetter)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 获取活动分类
     */
    public Observable<CategoryResult> listCategory(String token) {
        return mApiService.listCategory(token)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 获取排行榜分类
     */
    public Observable<ArrayList<CategoryItem>> fetchBangDanCategorty(int rank) {
        // rank is passed through unchanged, and the result comes back as a bare list rather than a
        // wrapper bean.
        return mApiService.fetchBangDanCategorty(AccountManager.getInstance().getToken(), rank)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 首页(活动和基地圈等)
     */
    public Observable<Homeresult> homeBannerHdJdList(int pageNum, int pageSize) {
        // The second INetService argument is always an empty string here; only the paging values
        // vary.
        return mApiService.homeBannerHdJdList(AccountManager.getInstance().getToken(), "", pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }


    /**
     * 活动列表
     */
    public Observable<HuoDongResult> huoDongList(String city, String activityBaseCode
            , String categoryCode, int type, int pageNum, int pageSize) {
        // Arguments are reordered: the caller's city-first order becomes type, token,
        // activityBaseCode, categoryCode, city, then pageNum and pageSize, which is the order
        // INetService expects.
        return mApiService.huodongList(type, AccountManager.getInstance().getToken(),
                activityBaseCode, categoryCode, city, pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我的活动
     */
    public Observable<HuoDongResult> myHuoDongList(int type, String lastItemCode) {
        // Paged with a lastItemCode cursor instead of pageNum/pageSize, like every other method
        // here that takes a lastItemCode.
        return mApiService.myHuodongList(type, AccountManager.getInstance().getToken(), lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 报名活动
     */
    public Observable<HuoDongResult> takePartActivity(String code) {
        // Unlike the other action calls, this response is converted to a HuoDongResult rather than
        // a Boolean.
        return mApiService.takePartActivity(code, AccountManager.getInstance().getToken())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 基地列表
     */
    public Observable<JidiResult> jidiList(String city, int type, int pageNum, int pageSize) {
        // Reordered like huoDongList: type first, then token, city and paging.
        return mApiService.jidiList(type, AccountManager.getInstance().getToken(), city,
                pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我收藏的活动
     */
    public Observable<HuoDongResult> listMyCollectionActivities(int pageNum, int pageSize) {
        return mApiService.listMyCollectionActivities(AccountManager.getInstance()
                .getToken(), pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我收藏的基地
     */
    public Observable<JidiResult> listMyCollectionActivityBase(int pageNum, int pageSize) {
        return mApiService.listMyCollectionActivityBase(AccountManager.getInstance()
                .getToken(), pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我的基地
     */
    public Observable<JidiResult> myJidiList(String lastItemCode) {
        return mApiService.myJidiList(AccountManager.getInstance()
                .getToken(), lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }


    /**
     * 搜索活动
     */
    public Observable<HuoDongResult> searchHuodong(String lastItemCode, String keywords) {
        // The literal 0 asks for activities. searchJidi passes 1 for bases and searchFans passes
        // 2 for users, and each returns a different result type.
        return mApiService.searchHuodong(0, AccountManager.getInstance()
                .getToken(), lastItemCode, keywords)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 搜索用户
     */
    public Observable<FansResult> searchFans(String lastItemCode, String keywords) {
        return mApiService.searchFans(2, AccountManager.getInstance()
                .getToken(), lastItemCode, keywords)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我的粉丝
     */
    public Observable<FansResult> getMyFans(String lastItemCode) {
        // Identifies the user only by the token; pageFans adds another user's code after the
        // token.
        return mApiService.getMyFans(AccountManager.getInstance()
                .getToken(), lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 他的粉丝
     */
    public Observable<FansResult> pageFans(String code, String lastItemCode) {
        return mApiService.pageFans(AccountManager.getInstance()
                .getToken(), code, lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我的喜欢
     */
    public Observable<FansResult> getMyLikes(String lastItemCode) {
        return mApiService.getMyLikes(AccountManager.getInstance()
                .getToken(), lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 我的信用分记录
     */
    public Observable<ScoreResult> fetchMyCreditScoreRecords(String lastItemCode) {
        // Credit score records use the same lastItemCode cursor paging.
        return mApiService.fetchMyCreditScoreRecords(AccountManager.getInstance()
                .getToken(), lastItemCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 活动成员列表
     */
    public Observable<ArrayList<FansItem>> fetchMembers(String code, int type) {
        return mApiService.fetchMembers(AccountManager.getInstance()
                .getToken(), code, type)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 更改活动成员状态
     */
    public Observable<Boolean> updateMembersStatus(int status, String code, String usercode) {
        // INetService order is token, code, status, usercode.
        return mApiService.updateMembersStatus(AccountManager.getInstance()
                .getToken(), code,status,usercode)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     *加入黑名单
     */
    public Observable<Boolean> addUser2Blacklist(String usercode) {
        return mApiService.addUser2Blacklist(AccountManager.getInstance()
                .getToken(), usercode)
                .map(new BooleanResultFunc<>())
                .compose(io_main());
    }

    /**
     *退出活动
     */
    public Observable<Boolean> exitActivity(String code) {
        return mApiService.exitActivity(code, AccountManager.getInstance().getToken())
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     *取消活动
     */
    public Observable<Boolean> deleteActivity(String code) {
        // Although the public name says delete, the endpoint invoked is
        // INetService.cancelActivity.
        return mApiService.cancelActivity(code, AccountManager.getInstance().getToken())
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     *解散基地
     */
    public Observable<Boolean> deleteActivityBase(String code) {
        // Token first and code second, the reverse of exitActivity and deleteActivity, which put
        // code first.
        return mApiService.deleteActivityBase(AccountManager.getInstance().getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 删除消息
     */
    public Observable<Boolean> delMessage(String code) {
        return mApiService.delMessage(AccountManager.getInstance().getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 搜索基地
     */
    public Observable<JidiResult> searchJidi(String lastItemCode, String keywords) {
        return mApiService.searchJidi(1, AccountManager.getInstance()
                .getToken(), lastItemCode, keywords)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 排行榜
     */
    public Observable<HdbdResult> fetchBangDan(String categoryCode, int pageNum, int pageSize) {
        return mApiService.fetchBangDan(AccountManager.getInstance().getToken(), categoryCode, pageNum, pageSize)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 用户详情
     */
    public Observable<FansItem> fetchUserinfo(String code) {
        // Code first, then token, as in fetchHuoDongDetail and fetchJidiDetail.
        return mApiService.fetchUserinfo(code, AccountManager.getInstance().getToken())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 基地详情--消息
     */
    public Observable<JidiMessageResult> jidiMessage(String lastItemCode, String activityBaseCode) {
        return mApiService.jidiMessage(AccountManager.getInstance().getToken(), lastItemCode, activityBaseCode)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 活动详情
     */
    public Observable<HuoDongItem> fetchHuoDongDetail(String code) {
        return mApiService.fetchHuoDongDetail(code, AccountManager.getInstance().getToken())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 基地详情
     */
    public Observable<JidiItem> fetchJidiDetail(String code) {
        return mApiService.fetchJidiDetail(code, AccountManager.getInstance().getToken())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 用户评论
     */
    public Observable<ArrayList<CommentItem>> getCommentList(String code) {
        return mApiService.getCommentList(code, AccountManager.getInstance().getToken())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 添加评论
     */
    public Observable<ArrayList<CommentItem>> addComment(String code, String content) {
        // Returns the comment list the server sends back after adding, not a Boolean.
        return mApiService.addComment(AccountManager.getInstance().getToken(), code, content)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 发表基地消息
     * token	String	登录令牌（必填）
     * activitybasecode	String	活动基地编号（必填）
     */
    public Observable<Boolean> messageCreate(String activityBaseCode, String title, String content, ArrayList<String> images) {
        // Images are passed as strings; sending files is done separately through uploadImages or
        // uploadImagesWithWH.
        return mApiService.messageCreate(AccountManager.getInstance()
                .getToken(), activityBaseCode, title, content, images)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 上传图片
     */
    public Observable<UploadResult> uploadImages(List<MultipartBody.Part> images) {
        // The caller must already have built the multipart parts; this method only adds the token.
        return mApiService.uploadImages(AccountManager.getInstance().getToken(), images)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /* 上传图片包含宽高 */
    public Observable<UploadResult> uploadImagesWithWH(MultipartFileParam requestBody) {
        // The whole MultipartFileParam is passed as a single argument; its layout is defined by
        // that bean.
        return mApiService.uploadImagesWithWH(AccountManager.getInstance().getToken(), requestBody)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 首页-最后状态用户
     */
    public Observable<ArrayList<FansItem>> fetchLastLocationUsers() {
        // Reads the location manager's public city field directly and latitude and longitude
        // through getters, all at call time, so whatever the manager holds at that moment is sent.
        return mApiService.fetchLastLocationUsers(AccountManager.getInstance()
                .getToken(), MyLocationManager.getInstance().city,
                MyLocationManager.getInstance().getLatitude()
                , MyLocationManager.getInstance().getLongitude())
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 点赞接口
     */
    public Observable<Boolean> zan(String code) {
        return mApiService.zan(AccountManager.getInstance().getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 身份认证
     */
    public Observable<Boolean> verifyIdCard(String idCardImage) {
        // The ID card image is passed as a String, not as a multipart part.
        return mApiService.verifyIdCard(AccountManager.getInstance().getToken(), idCardImage)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 创建基地
     */
    public Observable<Boolean> createJiDi(String name, String content, String cover, ArrayList<String> images,
                                          String province, String city, String area, String address
            , double lon, double lat) {
        // Longitude precedes latitude in both this signature and the call; swapping the two would
        // misplace the base.
        return mApiService.createJiDi(AccountManager.getInstance().getToken(),
                name, content, cover, images, province, city, area, address, lon, lat)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 创建活动/创建活动消息
     */
    public Observable<Boolean> createHuoDong(String subject, String categoryCode, String content, ArrayList<String> images,
                                             String province, String city, String area, String address
            , String starttime, String endtime, String activityBaseCode, int memberGender, int memberIsAuth,
                                             Integer memberAgeMin, Integer memberAgeMax, int memberEduc, int total,
                                             double lon, double lat) {
        // memberAgeMin and memberAgeMax are boxed Integers and may be null, in which case null is
        // forwarded; the other member limits are plain ints and always carry a value.
        return mApiService.createHuoDong(AccountManager.getInstance().getToken(), subject, categoryCode
                , content, images, province, city, area, address
                , starttime, endtime, activityBaseCode, memberGender, memberIsAuth, memberAgeMin, memberAgeMax
                , memberEduc, total, lon, lat)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 申请企业用户
     */
    public Observable<Boolean> applyCompany(String company, String companyAddress, String businessLicenseUrl, String remarks) {
        return mApiService.applyCompany(AccountManager.getInstance()
                .getToken(), company, companyAddress, businessLicenseUrl, remarks)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 活动收藏/取消收藏
     */
    public Observable<Boolean> huoDongCollect(String code) {
        // Collecting and uncollecting share one endpoint, and no direction flag is sent;
        // jiDiCollect and follow work the same way.
        return mApiService.collect(AccountManager.getInstance()
                .getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 基地收藏/取消收藏
     */
    public Observable<Boolean> jiDiCollect(String code) {
        return mApiService.jiDiCollect(AccountManager.getInstance()
                .getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 密友(关注和取消关注)
     */
    public Observable<FollowResult> follow(String code) {
        // Unlike the two collect calls, the toggle result comes back as a FollowResult rather than
        // a Boolean.
        return mApiService.follow(AccountManager.getInstance()
                .getToken(), code)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 编辑用户信息
     */
    public Observable<HttpResult> updateUser(String token, String birthday, int gender, ArrayList hobbyCodes) {

        // Passes null as the last INetService argument, the slot that updateUser_xueli fills with
        // the education value.
        return mApiService.updateUser(token, birthday, gender, hobbyCodes,null)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 编辑用户信息(专门针对学历)
     */
    public Observable<HttpResult> updateUser_xueli(ArrayList hobbyCodes, int xueli) {

        // Sends a null birthday and the gender already stored in AccountManager's UserInfo;
        // getUserInfo() must be non-null, or this throws NullPointerException before any request
        // is made.
        return mApiService.updateUser(AccountManager.getInstance().getToken(), null
                , AccountManager.getInstance().getUserInfo().gender, hobbyCodes,xueli)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }

    /**
     * 更新位置
     */
    public Observable<Boolean> updateLocation() {
        // The four location values are read one after another at call time; here latitude precedes
        // longitude, the reverse of createJiDi.
        String address = MyLocationManager.getInstance().getAddress();
        String city = MyLocationManager.getInstance().getCity();
        double latitude = MyLocationManager.getInstance().getLatitude();
        double longitude = MyLocationManager.getInstance().getLongitude();
        return mApiService.updateLocation(AccountManager.getInstance().getToken(), address, city, latitude, longitude)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 举报基地
     */
    public Observable<Boolean> reportJidi(String code, String content) {
        // Report calls put the target code first and the token second.
        return mApiService.reportJidi(code, AccountManager.getInstance().getToken(), content)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 举报活动
     */
    public Observable<Boolean> reportHuoDong(String code, String content) {
        return mApiService.reportHuoDong(code, AccountManager.getInstance().getToken(), content)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 举报用户
     */
    public Observable<Boolean> reportUser(String userCode, String content) {
        return mApiService.reportUser(userCode, AccountManager.getInstance().getToken(), content)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 置顶消息
     */
    public Observable<Boolean> topMessage(String code) {
        return mApiService.topMessage(AccountManager.getInstance().getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 恢复解禁
     */
    public Observable<Boolean> resetBlacklist(String code) {
        return mApiService.resetBlacklist(AccountManager.getInstance().getToken(), code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 修改基地信息
     */
    public Observable<Boolean> updateJiDi(String name, String content, String cover, ArrayList<String> images
            , String province, String city, String area, String address, double lon, double lat, String code) {

        // code goes last here, after lat, whereas updateHuoDong places code right after the token.
        return mApiService.updateJiDi(AccountManager.getInstance()
                .getToken(), name, content, cover, images, province, city, area, address, lon, lat, code)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 修改活动信息
     */
    public Observable<Boolean> updateHuoDong(String subject, String code, String categoryCode, String content, ArrayList<String> images,
                                             String province, String city, String area, String address
            , String starttime, String endtime, String activityBaseCode, int memberGender, int memberIsAuth,
                                             Integer memberAgeMin, Integer memberAgeMax, int memberEduc, int total,
                                             double lon, double lat) {
        // Same fields as createHuoDong, with code inserted before subject. The order must match
        // INetService.updateHuoDong.
        return mApiService.updateHuoDong(AccountManager.getInstance().getToken(), code, subject, categoryCode
                , content, images, province, city, area, address
                , starttime, endtime, activityBaseCode, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat)
                .map(new BooleanResultFunc())
                .compose(io_main());
    }

    /**
     * 活动相似推荐
     */
    public Observable<ArrayList<HuoDongItem>> fetchRecommendActivities(String subject, String categoryCode,
                                                                       String content,
                                                                       String code) {
        return mApiService.fetchRecommendActivities(AccountManager.getInstance().getToken(),
                subject, categoryCode, content, code)
                .map(new HttpResultFunc<>())
                .compose(io_main());
    }
}
