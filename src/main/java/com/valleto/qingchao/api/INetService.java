/*
 * Declares the app's server endpoints as a Retrofit interface, where each method maps to one
 * relative path under the base URL. Path segments, query parameters and the apptoken header are
 * filled from each method's arguments. Each method returns an RxJava Observable that sends nothing
 * until subscribed, and each subscription issues a fresh request. Replies are wrapped in
 * HttpResult, and methods whose payload is not bound to a class use the raw HttpResult type. Most
 * calls take the apptoken header; the login, registration, phone binding, password reset and SMS
 * methods send none. Lists page either by a lastItemCode cursor or by pageNum and pageSize.
 */
package com.valleto.qingchao.api;

import com.zentelio.http.vo.HttpResult;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface INetService {

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///用户登录和注册

    @POST("portal/user/login/{phone}")
    Observable<HttpResult<LoginResult>> loginByCode(
            @Path("phone") String phone,
            @Query("captchaSign") String captchaSign,
            @Query("terminal") int terminal,
            @Query("deviceId") String deviceId,
            @Query("deviceInfo") String deviceInfo
    );

    /**
     * Password login sends the phone as a query parameter, whereas loginByCode puts it in the
     * path; both return a LoginResult payload.
     */
    @POST("portal/user/login")
    Observable<HttpResult<LoginResult>> login(
                                   @Query("phone") String phone,
                                   @Query("passwordSign") String passwordSign,
                                   @Query("terminal") int terminal,
                                   @Query("deviceId") String deviceId,
                                   @Query("deviceInfo") String deviceInfo
    );

    /**
     * Takes only a code plus device fields, with terminal last instead of in the middle as in the
     * other login calls, so arguments must follow this signature.
     */
    @POST("portal/user/loginByWx")
    Observable<HttpResult<LoginResult>> loginByWx(
                                        @Query("code") String code,
                                        @Query("deviceId") String deviceId,
                                        @Query("deviceInfo") String deviceInfo,
                                        @Query("terminal") int terminal
    );

    /**
     * Registration sends the captcha rather than a captchaSign, and its reply data is not bound to
     * a result class.
     */
    @POST("portal/user/register")
    Observable<HttpResult> register(
                                        @Query("phone") String phone,
                                        @Query("captcha") String captcha,
                                        @Query("passwordSign") String passwordSign,
                                        @Query("terminal") int terminal,
                                        @Query("deviceId") String deviceId,
                                        @Query("deviceInfo") String deviceInfo
    );



    /**
     * The token goes in the apptoken header, the same header every authenticated call below uses.
     */
    @GET("portal/user/logout")
    Observable<HttpResult> logout(@Header("apptoken") String apptoken);

    /**
     * Sends no apptoken header; the phone becomes a URL-encoded path segment, and the reply
     * carries a LoginResult like the login calls.
     */
    @POST("portal/user/bind/{phone}")
    Observable<HttpResult<LoginResult>> bindPhone(
                                             @Path("phone") String phoneStr,
                                             @Query("captchaSign") String captchaSign, //验证码密文
                                             @Query("openidSign") String openidSign
    );

    /**
     * Takes the same parameter types as register in the same order, so passing arguments meant for
     * one to the other still compiles.
     */
    @POST("portal/user/resetPasswd")
    Observable<HttpResult> resetPasswd(
                                       @Query("phone") String phone,
                                       @Query("captcha") String captcha,
                                       @Query("passwordSign") String passwordSign,
                                       @Query("terminal") int terminal,
                                       @Query("deviceId") String deviceId,
                                       @Query("deviceInfo") String deviceInfo
    );

    /**
     * Only the phoneSign query parameter is sent, with no apptoken header.
     */
    @GET("portal/user/sendSms")
    Observable<HttpResult> sendSmsLoginPhone(
            @Query("phoneSign") String phoneSign      //手机号密文
    );

     /////////////////////////////////////////////////////////////////////////////////////////////////////////
     ///用户账号管理
    @POST("portal/user/updateMyPasswd")
    Observable<HttpResult> updateMyPasswd(
                                         @Header("apptoken") String apptoken,
                                         @Query("newPasswdSign") String newPasswdSign,
                                         @Query("oldPasswdSign") String oldPasswdSign
    );



    /**
     * The new phone goes in the path and the captchaSign in the query; the phone must not be null.
     */
    @POST("portal/user/updateMyPhone/{phone}")
    Observable<HttpResult> updateMyPhone(
                                   @Path("phone") String phone,
                                   @Header("apptoken") String apptoken,
                                   @Query("captchaSign") String captchaSign
    );

    @GET("portal/user/info")
    Observable<HttpResult<UserInfo>> getUserInfo(@Header("apptoken") String apptoken);

    /**
     * birthday, gender, hobbyCodes and educLevel are all nullable, so any subset can be sent: a
     * null field or list drops out of the query. An empty hobbyCodes list also adds no parameter.
     */
    @POST("portal/user/updateUser")
    Observable<HttpResult> updateUser(
                                         @Header("apptoken") String apptoken,
                                         @Query("birthday") String birthday,
                                         @Query("gender") Integer gender,
                                         @Query("hobbyCodes") ArrayList<String> hobbyCodes,
                                         @Query("educLevel") Integer educLevel
    );

    /**
     * idCardImage is sent as a plain query string, not as file data.
     */
    @POST("portal/user/verifyIdCard")
    Observable<HttpResult> verifyIdCard(
                                        @Header("apptoken") String apptoken,
                                        @Query("idCardImage") String idCardImage
    );

    /**
     * Same updateUser endpoint as above but attaches only autograph; the three updateUser methods
     * differ only in which query parameters they send.
     */
    @POST("portal/user/updateUser")
    Observable<HttpResult> updateUserAutograph(
            @Header("apptoken") String apptoken,
            @Query("autograph") String autograph //个性签名
    );

    /**
     * isPrivateLetter is a primitive boolean, so it is always sent as true or false.
     */
    @POST("portal/user/updateUser")
    Observable<HttpResult> updateUserPrivateLetter(
            @Header("apptoken") String apptoken,
            @Query("isPrivateLetter") boolean isPrivateLetter
    );


    /**
     * Nickname changes use their own endpoint, separate from updateUser.
     */
    @POST("portal/user/updateUserNickname")
    Observable<HttpResult> updateNickname(
            @Header("apptoken") String apptoken,
            @Query("nickname") String nickname
    );

    /**
     * type is a primitive int placed in the path, so it is always present; lastItemCode is the
     * paging cursor and is omitted when null.
     */
    @GET("portal/user/listMyActivities/{type}")
    Observable<HttpResult<HuoDongResult>> myHuodongList(
            @Path("type") int type,         //type:1 我关注的活动 2我参与的活动 3我发布的活动 4我收藏的活动
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode
    );

    /**
     * Collected activities are paged by number and size, unlike myHuodongList, which pages by
     * cursor.
     */
    @GET("portal/user/listMyCollectionActivities")
    Observable<HttpResult<HuoDongResult>> listMyCollectionActivities(
            @Header("apptoken") String apptoken,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * Cursor-paged like the other lastItemCode calls; the reply is parsed as FansResult.
     */
    @GET("portal/user/getMyFans")
    Observable<HttpResult<FansResult>> getMyFans(
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode
    );

    /**
     * Parsed into JidiResult, the same type that jidiList and searchJidi return.
     */
    @GET("portal/user/listMyActivityBases")
    Observable<HttpResult<JidiResult>> myJidiList(
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode
    );

    /**
     * All four fields go as query parameters, and null ones are dropped.
     */
    @POST("portal/user/applyCompany")
    Observable<HttpResult> applyCompany(
            @Header("apptoken") String apptoken,
            @Query("company") String company,
            @Query("companyAddress") String companyAddress,
            @Query("businessLicenseUrl") String businessLicenseUrl,
            @Query("remarks") String remarks
    );

    /**
     * Cursor-paged credit score records, parsed as ScoreResult.
     */
    @GET("portal/user/fetchMyCreditScoreRecords")
    Observable<HttpResult<ScoreResult>> fetchMyCreditScoreRecords(
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode
    );

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///活动

    //type      首页活动 1    热门活动 2 最新活动 3  问答活动4, 随教活动5
    @GET("portal/activity/list/{type}")
    Observable<HttpResult<HuoDongResult>> huodongList (
            @Path("type") int type,
            @Header("apptoken") String apptoken,
            @Query("activityBaseCode") String activityBaseCode, //活动基地code
            @Query("categoryCode") String categoryCode, //活动分类唯一code
            @Query("city") String city,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * Every field goes in the URL query string rather than a request body. memberAgeMin and
     * memberAgeMax are Integer and can be null to leave them out. Gender, auth, education, total
     * and the coordinates are primitives and always sent, so a longitude of 0.0 is sent rather
     * than omitted.
     */
    @POST("portal/activity/create")
    Observable<HttpResult> createHuoDong (
            @Header("apptoken") String apptoken,
            @Query("subject") String subject,                   //活动主题
            @Query("categoryCode") String categoryCode,         //活动分类唯一code
            @Query("content") String content,                   //活动内容
            @Query("images") ArrayList<String> imageUrl,        //图片url集合
            @Query("province") String province,                 //省
            @Query("city") String city,                         //市
            @Query("area") String area,                         //区
            @Query("address") String address,                   //地址
            @Query("starttime") String startTime,               //开始时间
            @Query("endtime") String endTime,                   //结束时间
            @Query("activityBaseCode") String activityBaseCode, //所在活动基地code
            @Query("memberGender") int memberGender,            //参与活动人员性别
            @Query("memberIsAuth") int memberIsAuth,            //参与活动人员是否实名认证
            @Query("memberAgeMin") Integer memberAgeMin,        //最小年龄
            @Query("memberAgeMax") Integer memberAgeMax,        //最大年龄
            @Query("memberEduc") int memberEduc,                //最低学历
            @Query("total") int total,                          //可参与人员的人数
            @Query("longitude") double longitude,               //活动的经度
            @Query("latitude") double latitude                  //活动的纬度
    );

    /**
     * Mirrors createHuoDong, with the activity code added as the second argument and bound into
     * the path; because it sits between apptoken and subject, the argument order differs from
     * createHuoDong.
     */
    @POST("portal/activity/update/{code}")
    Observable<HttpResult> updateHuoDong (
            @Header("apptoken") String apptoken,
            @Path("code") String code,         //活动唯一code
            @Query("subject") String subject,                   //活动主题
            @Query("categoryCode") String categoryCode,         //活动分类唯一code
            @Query("content") String content,                   //活动内容
            @Query("images") ArrayList<String> imageUrl,        //图片url集合
            @Query("province") String province,                 //省
            @Query("city") String city,                         //市
            @Query("area") String area,                         //区
            @Query("address") String address,                   //地址
            @Query("starttime") String startTime,               //开始时间
            @Query("endtime") String endTime,                   //结束时间
            @Query("activityBaseCode") String activityBaseCode, //所在活动基地code
            @Query("memberGender") int memberGender,            //参与活动人员性别
            @Query("memberIsAuth") int memberIsAuth,            //参与活动人员是否实名认证
            @Query("memberAgeMin") Integer memberAgeMin,        //最小年龄
            @Query("memberAgeMax") Integer memberAgeMax,        //最大年龄
            @Query("memberEduc") int memberEduc,                //最低学历
            @Query("total") int total,                          //可参与人员的人数
            @Query("longitude") double longitude,               //活动的经度
            @Query("latitude") double latitude                  //活动的纬度
    );


    /**
     * Here the path code comes before the apptoken argument; Retrofit binds by annotation, so
     * order only matters to callers, who must follow each signature.
     */
    @GET("portal/activity/fetchDetail/{code}")
    Observable<HttpResult<HuoDongItem>> fetchHuoDongDetail (
            @Path("code") String code,
            @Header("apptoken") String apptoken
    );

    /**
     * The activity code goes as a query parameter here, whereas the detail, join, exit and cancel
     * calls put it in the path.
     */
    @POST("portal/activity/collect")
    Observable<HttpResult> collect (
            @Header("apptoken") String apptoken,
            @Query("code") String code
    );

    /**
     * Joining parses its reply as HuoDongResult, while exit and cancel return an untyped
     * HttpResult.
     */
    @POST("portal/activity/takePartActivity/{code}")
    Observable<HttpResult<HuoDongResult>> takePartActivity (
            @Path("code") String code,
            @Header("apptoken") String apptoken
    );

    @POST("portal/activity/{code}/exitActivity")
    Observable<HttpResult> exitActivity (
            @Path("code") String code,
            @Header("apptoken") String apptoken
    );

    /**
     * The code sits mid-path, so it must be non-null and is URL-encoded before substitution.
     */
    @POST("portal/activity/{code}/cancelActivity")
    Observable<HttpResult> cancelActivity (
            @Path("code") String code,
            @Header("apptoken") String apptoken
    );

    /**
     * All four filters are nullable query strings, and passing null leaves that one out. The
     * result is a bare list of HuoDongItem rather than a paged result.
     */
    @GET("portal/activity/fetchRecommendActivities")
    Observable<HttpResult<ArrayList<HuoDongItem>>> fetchRecommendActivities (
            @Header("apptoken") String apptoken,
            @Query("subject") String subject,
            @Query("categoryCode") String categoryCode,
            @Query("content") String content,
            @Query("code") String code
    );

    /**
     * type is always sent as an int query parameter; members come back as FansItem, the same item
     * type fetchUserinfo and fetchLastLocationUsers return.
     */
    @GET("portal/activity/{code}/fetchMembers")
    Observable<HttpResult<ArrayList<FansItem>>> fetchMembers (
            @Header("apptoken") String apptoken,
            @Path("code") String code,
            @Query("type") int type
    );

    /**
     * status is a primitive int and always sent; per its comment, passing 0 leaves the member
     * pending.
     */
    @POST("portal/activity/{code}/updateMembersStatus")
    Observable<HttpResult> updateMembersStatus (
            @Header("apptoken") String apptoken,
            @Path("code") String code,    //活动code
            @Query("status") int status,   // 0：待处理；1：不同意；2：同意
            @Query("usercode") String usercode //参加者id
    );
    
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //俱乐部

    //type      首页俱乐部 1 最新俱乐部 2 热门俱乐部 3 收藏的俱乐部 4 创建的俱乐部 5
    @GET("portal/activityBase/list/{type}")
    Observable<HttpResult<JidiResult>> jidiList (
            @Path("type") int type,
            @Header("apptoken") String apptoken,
            @Query("city") String city,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * Creates a base with name, description, cover, images and location. images repeats per
     * element, and both coordinates are primitives, so they are sent even when 0.0.
     */
    @POST("portal/activityBase/create")
    Observable<HttpResult> createJiDi (
            @Header("apptoken") String apptoken,
            @Query("name") String name,             //基地的名称
            @Query("content") String content,       //基地的描述
            @Query("cover") String cover,           //基地的封面图片
            @Query("images") ArrayList<String> images,   //基地的图片列表
            @Query("province") String province,     //基地所在的省
            @Query("city") String city,             //基地所在的市
            @Query("area") String area,             //基地所在的区
            @Query("address") String address,      //基地所在的详细地址
            @Query("longitude") double longitude,   //基地所在的经度
            @Query("latitude") double latitude      //基地所在的纬度
    );

    /**
     * Same fields as createJiDi plus code, which is a query parameter placed last rather than a
     * path segment as in updateHuoDong.
     */
    @POST("portal/activityBase/update")
    Observable<HttpResult> updateJiDi (
            @Header("apptoken") String apptoken,
            @Query("name") String name,             //基地的名称
            @Query("content") String content,       //基地的描述
            @Query("cover") String cover,           //基地的封面图片
            @Query("images") ArrayList<String> images,   //基地的图片列表
            @Query("province") String province,     //基地所在的省
            @Query("city") String city,             //基地所在的市
            @Query("area") String area,             //基地所在的区
            @Query("address") String address,      //基地所在的详细地址
            @Query("longitude") double longitude,   //基地所在的经度
            @Query("latitude") double latitude,      //基地所在的纬度
            @Query("code") String code              //基地的code
    );

    /**
     * Collecting a base passes the code as a query parameter, like collect for activities.
     */
    @POST("portal/activityBase/collect")
    Observable<HttpResult> jiDiCollect (
            @Header("apptoken") String apptoken,
            @Query("code") String code
    );

    @GET("portal/activityBase/fetch/{code}")
    Observable<HttpResult<JidiItem>> fetchJidiDetail (
            @Path("code") String code,
            @Header("apptoken") String apptoken
    );

    /**
     * code is sent as an HTTP header named code, not as a query parameter; a null code drops the
     * header entirely.
     */
    @GET("portal/activityBase/pageFans")
    Observable<HttpResult<FansResult>> pageFans (
            @Header("apptoken") String apptoken,
            @Header("code") String code,
            @Query("lastItemCode") String lastItemCode
    );

    /**
     * The argument named userCode is sent as the query parameter code.
     */
    @POST("portal/activityBase/resetBlacklist")
    Observable<HttpResult> resetBlacklist (
            @Header("apptoken") String apptoken,
            @Query("code") String userCode
    );

    /**
     * The base code is a path segment and the report text a query parameter, so the whole content
     * ends up in the URL.
     */
    @POST("portal/activityBase/report/{code}")
    Observable<HttpResult> reportJidi (
            @Path("code") String code,
            @Header("apptoken") String apptoken,
            @Query("content") String content   //举报内容
    );

    //type 俱乐部 1  活动 2 成员 3
    @GET("portal/home/list/{type}")
    Observable<HttpResult<JidiResult>> searchJidi (
            @Path("type") int type,
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode,
            @Query("keywords") String keywords
    );

    //type 俱乐部 1  活动 2 成员 3
    @GET("portal/home/list/{type}")
    Observable<HttpResult<HuoDongResult>> searchHuodong (
            @Path("type") int type,
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode,
            @Query("keywords") String keywords
    );

    //type 俱乐部 1  活动 2 成员 3
    @GET("portal/home/list/{type}")
    Observable<HttpResult<FansResult>> searchFans (
            @Path("type") int type,
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode,
            @Query("keywords") String keywords
    );


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //通讯

    @DELETE("portal/activityBase/delMessage")
    Observable<HttpResult> delMessage (
            @Header("apptoken") String apptoken,
            @Query("code") String code   //消息code
    );

    /**
     * Pins a message by its code; unlike delMessage it uses POST.
     */
    @POST("portal/activityBase/topMessage")
    Observable<HttpResult> topMessage (
            @Header("apptoken") String apptoken,
            @Query("code") String code   //消息code
    );

    /**
     * Posts a message to one base; images repeats per element, and an empty list sends no images
     * parameter.
     */
    @POST("portal/activityBase/message/create")
    Observable<HttpResult> messageCreate (
            @Header("apptoken") String apptoken,
            @Query("activityBaseCode") String activityBaseCode,     //活动基地code
            @Query("title") String title,                           //消息主题
            @Query("content") String content,                       //消息内容
            @Query("images") ArrayList<String> images                       //消息图片
    );

    /**
     * Cursor-paged message list for one base; a null activityBaseCode is omitted from the query.
     */
    @GET("portal/activityBase/message/list")
    Observable<HttpResult<JidiMessageResult>> jidiMessage (
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode,
            @Query("activityBaseCode") String activityBaseCode     //所在活动基地code
    );

    /**
     * Likes a message identified by its code query parameter.
     */
    @POST("portal/activityBase/message/like")
    Observable<HttpResult> zan (
            @Header("apptoken") String apptoken,
            @Query("code") String code                            //消息code
    );

    /**
     * Uses GET, so the comment content travels in the URL; the reply is parsed as a list of
     * CommentItem, the same type getCommentList returns.
     */
    @GET("portal/activityBase/message/comment/add")
    Observable<HttpResult<ArrayList<CommentItem>>> addComment (
            @Header("apptoken") String apptoken,
            @Query("code") String code,                            //消息code
            @Query("content") String content                       //评论内容
    );

    /**
     * Takes the message code first and apptoken second, the reverse of addComment's argument
     * order.
     */
    @GET("portal/activityBase/message/comment/list")
    Observable<HttpResult<ArrayList<CommentItem>>> getCommentList (
            @Query("code") String code,                            //消息code
            @Header("apptoken") String apptoken
    );



    /**
     * The reply is parsed as FollowResult rather than left untyped.
     */
    @POST("portal/user/follow")
    Observable<HttpResult<FollowResult>> follow (
            @Header("apptoken") String apptoken,
            @Query("usercode") String usercode                  //被关注人code
    );

    /**
     * Cursor-paged and parsed into FansResult like getMyFans.
     */
    @GET("portal/user/getMyLikes")
    Observable<HttpResult<FansResult>> getMyLikes (
            @Header("apptoken") String apptoken,
            @Query("lastItemCode") String lastItemCode
    );

    /**
     * The response type nests HttpResult inside HttpResult, so the data field is parsed as another
     * HttpResult object.
     */
    @GET("portal/user/addUser2Blacklist")
    Observable<HttpResult<HttpResult>> addUser2Blacklist (
            @Header("apptoken") String apptoken,
            @Query("usercode") String usercode
    );

    /**
     * latitude comes before longitude here, while createHuoDong and createJiDi take longitude
     * first; swapping two doubles still compiles.
     */
    @POST("portal/user/updateLocation")
    Observable<HttpResult> updateLocation (
            @Header("apptoken") String apptoken,
            @Query("address") String address,
            @Query("city") String city,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude
    );

    /**
     * Home feed paged by number and size and parsed as Homeresult; unlike the other home list
     * calls, this path has no type segment.
     */
    @GET("portal/home/list")
    Observable<HttpResult<Homeresult>> homeBannerHdJdList (
            @Header("apptoken") String apptoken,
            @Query("city") String city,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    @GET("portal/common/listCategory")
    Observable<HttpResult<CategoryResult>> listCategory (@Header("apptoken") String apptoken);

    /**
     * Collected bases paged by number and size, parsed as JidiResult.
     */
    @GET("portal/user/listMyCollectionActivityBase")
    Observable<HttpResult<JidiResult>> listMyCollectionActivityBase (
            @Header("apptoken") String apptoken,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    @POST("portal/user/feedback")
    Observable<HttpResult> feedback (
            @Header("apptoken") String apptoken,
            @Query("remarks") String remarks
    );

    /**
     * The reported user's code goes in the path and the content in the query.
     */
    @POST("portal/user/report/{usercode}")
    Observable<HttpResult> reportUser (
            @Path("usercode") String usercode,
            @Header("apptoken") String apptoken,
            @Query("content") String content
    );

    /**
     * Same shape as reportJidi but under the activity path.
     */
    @POST("portal/activity/report/{code}")
    Observable<HttpResult> reportHuoDong (
            @Path("code") String code,
            @Header("apptoken") String apptoken,
            @Query("content") String content   //举报内容
    );

    /**
     * Deletes a base by its query code using HTTP DELETE with no body.
     */
    @DELETE("portal/activityBase/delete")
    Observable<HttpResult> deleteActivityBase (
            @Header("apptoken") String apptoken,
            @Query("code") String code   //基地的code
    );


    //如果type==1排行榜传categoryCode参数
    @GET("portal/home/fetchBangDan")
    Observable<HttpResult<HdbdResult>> fetchBangDan (
            @Header("apptoken") String apptoken,
            @Query("categoryCode") String categoryCode,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    //type:1热门俱乐部  2 排行榜
    @GET("portal/home/fetchBangDanCategorty")
    Observable<HttpResult<ArrayList<CategoryItem>>> fetchBangDanCategorty (
            @Header("apptoken") String apptoken,
            @Query("rank") int rank
    );

    /**
     * Nearby users for a city and coordinates; latitude comes before longitude, as in
     * updateLocation, and both are always sent.
     */
    @GET("portal/home/fetchLastLocationUsers")
    Observable<HttpResult<ArrayList<FansItem>>> fetchLastLocationUsers (
            @Header("apptoken") String apptoken,
            @Query("city") String city,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude
    );

    /**
     * The argument is named usercode but fills the path placeholder code.
     */
    @GET("portal/user/fetchUserinfo/{code}")
    Observable<HttpResult<FansItem>> fetchUserinfo (
            @Path("code") String usercode,
            @Header("apptoken") String apptoken
    );




    /**
     * Multipart upload: each element of the list is added as-is, so each Part must already carry
     * its own name and content.
     */
    @Multipart
    @POST("portal/common/uploadImages")
    Observable<HttpResult<UploadResult>> uploadImages(
                                             @Header("apptoken") String apptoken,
                                             @Part List<MultipartBody.Part> parts
    );

    /**
     * This method has no multipart annotation, so the MultipartFileParam is written as the request
     * body by the Retrofit instance's converter, for example as JSON with a Gson converter.
     */
    @POST("portal/common/uploadImagesWithWH")
    Observable<HttpResult<UploadResult>> uploadImagesWithWH(
            @Header("apptoken") String apptoken,
            @Body MultipartFileParam param
    );


}
