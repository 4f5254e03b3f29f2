package com.valleto.qingchao;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.donkingliang.labels.LabelsView;
import com.google.android.gms.maps.model.LatLng;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.home.HomeFragment;
import com.valleto.qingchao.activity.huodong.HdFragment;
import com.valleto.qingchao.activity.login.ChanelSelectActivity;
import com.valleto.qingchao.activity.login.LoginActivity;
import com.valleto.qingchao.activity.message.UserInfoIm;
import com.valleto.qingchao.activity.message.conversation.ConversationFragment;
import com.valleto.qingchao.activity.message.utils.DemoLog;
import com.valleto.qingchao.activity.mine.MineFragment;
import com.valleto.qingchao.activity.mine.smrz.CompanyRzActivity;
import com.valleto.qingchao.activity.mine.smrz.SmrzActivity;
import com.valleto.qingchao.activity.publish.NewHuoDongActivity;
import com.valleto.qingchao.activity.publish.NewJidiActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.bean.CategoryResult;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.manager.MyLocationManager;
import com.valleto.qingchao.manager.MyManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen with four tabs: home, conversations, activities and mine. It also handles location
 * permission and shows the unread message badge.
 */
@Layout(R.layout.activity_main)
@DarkStatusBarTheme(true)
public class MainActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks, RadioGroup.OnCheckedChangeListener, ConversationManagerKit.MessageUnreadWatcher {

    public ArrayList<CategoryItem> allHobby = new ArrayList<>();
    public ArrayList<CategoryItem> hobby = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private BaseFragment currentFragment;
    private HdFragment mHdFragment;
    private HomeFragment mHomeFragment;
    private ConversationFragment mMessageFragment;
    private MineFragment mMineFragment;
    private ImageView mSendImg;
    private TextView mSendTv, conversation_unread_total;
    private RelativeLayout mSendrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //窗口淡出
        Fade fade = new Fade();
        fade.setDuration(1000);
        // Used as the enter transition, so the fade plays over 1000 ms when the window appears.
        getWindow().setEnterTransition(fade);
    }

    @Override
    public void initViews() {
        super.initViews();
        mRadioGroup = findViewById(R.id.rg_tab);
        mSendImg = findViewById(R.id.send_igv);
        mSendTv = findViewById(R.id.send_tv);
        mSendrl = findViewById(R.id.send_rl);
        mRadioGroup.setOnCheckedChangeListener(this);
        conversation_unread_total = findViewById(R.id.conversation_unread_total);
        // Must run after setOnCheckedChangeListener and after the views are bound. initFragment
        // checks the home tab, and that fires the listener, which shows mHomeFragment.
        initFragment();
        loadCategoryList();

        getLocation();

        // Runs 2000 ms after start. It pins the conversation whose id equals the user's imGroupId
        // at the top, once, then starts watching the unread count.
        runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        List<ConversationInfo> mDataSource = ((ConversationProvider) data).getDataSource();
                        for (int i = 0; i < mDataSource.size(); i++) {
                            if (mDataSource.get(i).getId().equals(AccountManager.getInstance().getUserInfo().imGroupId)) {
                                if (!mDataSource.get(i).isTop()) {
                                    ConversationManagerKit.getInstance().setConversationTop(i, mDataSource.get(i));
                                }
                                // Stops at the first match. Only that one conversation is pinned.
                                break;
                            }
                        }
                        // The unread watcher is added only when the conversation list loads. If
                        // loading fails, updateUnread is never called.
                        ConversationManagerKit.getInstance().addUnreadWatcher(MainActivity.this);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }
        }, 2000);


    }

    public void loadCategoryList() {
        ApiService.getInstance().listCategory(AccountManager.getInstance().getToken()).subscribe((CategoryResult categoryResult) -> {
            // Clearing first keeps repeated loads, such as the one after saving categories, from
            // piling up duplicates.
            hobby.clear();
            hobby.addAll(categoryResult.defaultCate);
            allHobby.clear();
            // allHobby starts with exactly the items of hobby, followed by otherCate. The category
            // dialog relies on this: index i below hobby.size() points to the same item in both
            // lists.
            allHobby.addAll(categoryResult.defaultCate);
            allHobby.addAll(categoryResult.otherCate);

            MyManager.getInstance().setAllHobby(allHobby);
            MyManager.getInstance().myHobby = categoryResult.defaultCate;
            LogUtils.e("out");
            // Tabs are rebuilt only once the fragment's tab layout exists. On the first load the
            // fragment may not have built it yet.
            if (mHdFragment != null) {
                if (mHdFragment.tabLayout != null) {
                    LogUtils.e("in");
                    mHdFragment.tabLayout.removeAllTabs();
                    mHdFragment.loadView_Data();
                }

            }

        }, err -> {
            // Even when the request fails, the activity tab builds its view, with whatever
            // categories it already has.
            mHdFragment.loadView_Data();
            toast("服务器异常或网络错误");
        });
    }

    @Override
    public void setEvents() {

    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);

        //更新用户信息

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken()).subscribe(userInfo -> {

            AccountManager.getInstance().setUserInfo(userInfo);
            // Pushes nickname and avatar to the IM profile only when either differs from the local
            // IM user model. Errors from setSelfInfo are ignored.
            if (!(AccountManager.getInstance().getUserInfo().getNickname().equals(ProfileManager.getInstance().getUserModel().userName)) || !(AccountManager.getInstance().getUserInfo().avatar.equals(ProfileManager.getInstance().getUserModel().userAvatar))) {
                V2TIMUserFullInfo imV2CurrentInfo = new V2TIMUserFullInfo();
                imV2CurrentInfo.setFaceUrl(userInfo.avatar);
                imV2CurrentInfo.setNickname(userInfo.getNickname());
                imV2CurrentInfo.setAllowType(1);
                V2TIMManager.getInstance().setSelfInfo(imV2CurrentInfo, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

        }, err -> {
        });


        // Logs in to IM only when ProfileManager does not already report a login.
        if (!ProfileManager.getInstance().isLogin()) {
            loginIm();
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        switch (checkedId) {

            case R.id.main_rb:

                // Every tab needs a login. A logged-out user goes to LoginActivity, this activity
                // finishes, and the return skips ft.commit().
                if (!AccountManager.getInstance().isLogin()) {
                    jump(LoginActivity.class);
                    MainActivity.this.finish();
                    return;
                }

                // isShowBangDan is true only on the main tab and false on the message_rb tab. The
                // other two tabs leave it unchanged.
                isShowBangDan = true;

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                ft.show(mHomeFragment);
                currentFragment = mHomeFragment;
                break;

            case R.id.friend_rb:

                if (!AccountManager.getInstance().isLogin()) {
                    jump(LoginActivity.class);
                    MainActivity.this.finish();
                    return;
                }

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                // friend_rb shows the conversation fragment, while message_rb below shows
                // mHdFragment.
                ft.show(mMessageFragment);
                currentFragment = mMessageFragment;
                break;


            case R.id.message_rb:


                if (!AccountManager.getInstance().isLogin()) {
                    jump(LoginActivity.class);
                    MainActivity.this.finish();
                    return;
                }


                isShowBangDan = false;
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                ft.show(mHdFragment);
                currentFragment = mHdFragment;
                break;

            case R.id.info_rb:

                if (!AccountManager.getInstance().isLogin()) {
                    jump(LoginActivity.class);
                    MainActivity.this.finish();
                    return;
                }

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                ft.show(mMineFragment);
                currentFragment = mMineFragment;
                break;
        }
        // Runs on every completed tab switch, so the send label goes back to its idle color.
        mSendTv.setTextColor(getResources().getColor(R.color.RGB_AAB2BD));
        ft.commit();

    }

    private void initFragment() {
        mHomeFragment = new HomeFragment();
        mMessageFragment = new ConversationFragment();
        mHdFragment = new HdFragment();
        mMineFragment = new MineFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // All four fragments share one container and stay added. Tabs switch by hide/show, so each
        // fragment keeps its state between switches.
        ft.add(R.id.content_frag, mHomeFragment);
        ft.add(R.id.content_frag, mHdFragment);
        ft.add(R.id.content_frag, mMessageFragment);
        ft.add(R.id.content_frag, mMineFragment);
        ft.commit();

        // The group listener was set in initViews before this call, so check() runs
        // onCheckedChanged at once. That shows the home fragment in its own transaction, or sends
        // a logged-out user to login and finishes this activity.
        mRadioGroup.check(R.id.main_rb);

        mSendrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AccountManager.getInstance().isLogin()) {
                    jump(LoginActivity.class);
                    return;
                }
                postNewHuoDong();
            }
        });


        //一次性隐藏所有fragment，默认只显示第一个fragment
        ft.hide(mHomeFragment);
        ft.hide(mHdFragment);
        ft.hide(mMessageFragment);
        ft.hide(mMineFragment);

        ft.show(currentFragment = mHomeFragment);
    }

    public void showSelectCategoryDialog() {

        // A one-element array so the anonymous listeners can flip the edit flag. A plain local
        // would have to be effectively final.
        final boolean[] isEdit = {false};
        ArrayList<String> hobbyCodes = new ArrayList<>();

        LDialog lDialog = new LDialog(this, R.layout.select_category_layout);
        lDialog.with()
                .setBgRadius(10)
                .setWidthRatio(1)
                .setGravity(Gravity.BOTTOM)
                .setVisible(R.id.tv_edit, true)
                .setVisible(R.id.rl_option, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {

                        TextView tv_title = lDialog.getView(R.id.tv_title_mrfl);
                        TextView tv_edit = lDialog.getView(R.id.tv_edit);

                        if (v.getId() == R.id.tv_edit) {
                            // The same button toggles between edit mode, which lists all
                            // categories, and save, which sends the selection.
                            isEdit[0] = !isEdit[0];
                            {
                                LabelsView labels = lDialog.getView(R.id.labels);
                                if (!isEdit[0]) {

                                    //保存
                                    tv_title.setText("默认分类");
                                    tv_edit.setText("编辑");

                                    hobbyCodes.clear();
                                    // Sends the code of every category flagged in allHobby. With
                                    // min select 1, at least one is expected.
                                    for (int j = 0; j < allHobby.size(); j++) {
                                        if (allHobby.get(j).isSelected) {
                                            hobbyCodes.add(allHobby.get(j).code);
                                        }
                                    }

                                    int gender;
                                    // Sex text maps to a number: "男" gives 1, "女" gives 2,
                                    // anything else gives 0.
                                    if (AccountManager.getInstance().getUserInfo().sex.equals("男")) {
                                        gender = 1;
                                    } else if (AccountManager.getInstance().getUserInfo().sex.equals("女")) {
                                        gender = 2;
                                    } else {
                                        gender = 0;
                                    }
                                    ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), null, gender, hobbyCodes).subscribe(result -> {
                                        toast("保存成功");
                                        lDialog.dismiss();
                                        // On success the dialog closes and the lists reload, which
                                        // also rebuilds the activity tabs. On failure the dialog
                                        // goes back to edit mode, so the selection can be saved again.
                                        loadCategoryList();
                                    }, err -> {
                                        isEdit[0] = true;
                                        tv_title.setText("全部分类");
                                        tv_edit.setText("保存");
                                        toast("服务器异常或网络错误");
                                    });
                                    // Returns before setCanceledOnTouchOutside at the end of the
                                    // edit branch.
                                    return;

                                } else {

                                    tv_title.setText("全部分类");
                                    tv_edit.setText("保存");

                                    labels.setLabels(allHobby, new LabelsView.LabelTextProvider<CategoryItem>() {
                                        @Override
                                        public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                                            return data.name;
                                        }
                                    });

                                    labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                                        @Override
                                        public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

                                            if (isEdit[0]) {
                                                // Keeps the isSelected flags in allHobby in step
                                                // with the labels, by position. The flags are only
                                                // written while in edit mode.
                                                allHobby.get(position).isSelected = isSelect;
                                            }


                                        }

                                    });
                                    labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                                        @Override
                                        public void onLabelClick(TextView label, Object data, int position) {

                                            if (!isEdit[0]) {
                                                lDialog.dismiss();
                                                mHdFragment.tabLayout.getTabAt(position).select();
                                            } else {
                                                // With nine selected, a tap on an unselected label
                                                // cannot add it, because the max is 9, so the user
                                                // gets a toast instead.
                                                if (labels.getSelectLabels().size() == 9 && !labels.getSelectLabels().contains(position)) {
                                                    toast("最多选9个类目");
                                                }
                                            }

                                        }

                                    });


                                    labels.setMinSelect(1);
                                    labels.setMaxSelect(9);
                                    ArrayList<Integer> positionArr = new ArrayList<>();
                                    // Preselects positions 0..hobby.size()-1 of allHobby. These
                                    // are the user's current default categories.
                                    if (isEdit[0]) {
                                        for (int i = 0; i < hobby.size(); i++) {
                                            positionArr.add(i);
                                        }
                                    } else {
                                        for (int i = 0; i < hobby.size(); i++) {
                                            positionArr.add(i);
                                        }
                                    }
                                    labels.setSelects(positionArr);

                                }
                            }

                            lDialog.setCanceledOnTouchOutside(true);
                        }

                    }
                }, R.id.tv_edit)
                .show();

        {
            LabelsView labels = lDialog.getView(R.id.labels);
            labels.setLabels(hobby, new LabelsView.LabelTextProvider<CategoryItem>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                    return data.name;
                }
            });

            labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {


                }


            });
            labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {

                    lDialog.dismiss();
                    // Label position is used as a tab index, so the tabs of mHdFragment must
                    // follow the order of hobby.
                    mHdFragment.tabLayout.getTabAt(position).select();

                }

            });
            labels.setMinSelect(1);
            labels.setMaxSelect(9);
            ArrayList<Integer> positionArr = new ArrayList<>();
            for (int i = 0; i < hobby.size(); i++) {
                positionArr.add(i);
                // Marks the first hobby.size() items of allHobby as selected. This matches the
                // default labels because allHobby begins with the default categories.
                allHobby.get(i).isSelected = true;
            }
            labels.setSelects(positionArr);

        }

        lDialog.setCanceledOnTouchOutside(true);

    }

    private void postNewHuoDong() {
        LDialog lDialog = new LDialog(this, R.layout.dialog_post_huodong_layout);
        lDialog.with()
                .setBgRadius(10)
                .setWidthRatio(1)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {

                        if (v.getId() == R.id.img_post_huodong) {
                            // After publishing an activity, the activity tab is always refreshed.
                            // The home list reloads only when UPDATE is true.
                            jump(NewHuoDongActivity.class, jumpParameter -> {
                                if (jumpParameter.getBoolean("UPDATE")) {
                                    mHomeFragment.loadLists();
                                }
                                mHdFragment.onRefresh();


                            });
                            lDialog.dismiss();

                        } else if (v.getId() == R.id.img_post_jidi) {
                            // After publishing a base, only the home list reloads, and only when
                            // UPDATE is true.
                            jump(NewJidiActivity.class, jumpParameter -> {
                                if (jumpParameter.getBoolean("UPDATE")) {
                                    LogUtils.e("jumpParameter.getBoolean(Constant.UPDATE))");
                                    mHomeFragment.loadLists();
                                }
                            });

                            lDialog.dismiss();

                        } else if (v.getId() == R.id.img_close) {

                            lDialog.dismiss();

                        }


                    }
                }, R.id.img_post_huodong, R.id.img_post_jidi, R.id.img_close)
                .show();
        lDialog.setCanceledOnTouchOutside(true);
    }

    private void showSmDialog() {
        LDialog lDialog = new LDialog(this, R.layout.dialog_selector_ver);
        lDialog.with()
                .setBgRadius(10)
                .setWidthRatio(1)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {

                        if (v.getId() == R.id.tv_option1) {

                            lDialog.dismiss();
                            jump(SmrzActivity.class);

                        } else if (v.getId() == R.id.tv_option2) {
                            jump(CompanyRzActivity.class);
                            lDialog.dismiss();
                        } else {
                            // Any other registered view, here the cancel option, just closes the
                            // dialog.
                            lDialog.dismiss();

                        }


                    }
                }, R.id.tv_option1, R.id.tv_option2, R.id.tv_option_cancel)
                .show();
        lDialog.setCanceledOnTouchOutside(true);


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AccountManager.getInstance().isLogin()) {

            ProfileManager.getInstance().isLogin();


            // A logged-in user with no hobbies gets the server's default categories. If the server
            // has none, the user is sent to pick channels.
            if (AccountManager.getInstance().getUserInfo().hobby.size() == 0) {
                //跳到选择频道界面

                ApiService.getInstance().listCategory(AccountManager.getInstance().getToken()).subscribe((CategoryResult categoryResult) -> {


                    if (categoryResult.defaultCate == null || categoryResult.defaultCate.size() == 0) {

                        jump(ChanelSelectActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {

                                // Refreshes the stored user info only when the channel screen
                                // returns update as true.
                                if (jumpParameter.getBoolean("update")) {
                                    //重新获取用户信息
                                    ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken()).subscribe(userInfo -> {

                                        AccountManager.getInstance().setUserInfo(userInfo);

                                    }, err -> {
                                        LogUtils.e(err.getMessage());
                                    });
                                }

                            }
                        });
                    } else {

                        // Stores the defaults locally only; nothing is sent to the server here.
                        UserInfo user = AccountManager.getInstance().getUserInfo();
                        user.hobby = categoryResult.defaultCate;
                        AccountManager.getInstance().setUserInfo(user);
                    }


                }, err -> {
                });

                // Runs right after the request is started, so it logs the user info from before
                // the result arrives.
                LogUtils.e(AccountManager.getInstance().getUserInfo().toString());

            }
        }

    }

    private long mBackPressed;
    private static final int TIME_EXIT = 2000;

    @Override
    public void onBackPressed() {
        // The app exits only on a second back press within TIME_EXIT ms. Example: a press at 10000
        // stores that time. A press at 11500 passes, since 12000 > 11500. A press at 12500 only
        // toasts and restarts the window. mBackPressed starts at 0, so the first press always
        // toasts.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {

            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);

            super.onBackPressed();
            return;
        } else {
            toast("再点击一次返回退出应用");
        }
        mBackPressed = System.currentTimeMillis();
    }

    public void toFirstFragment() {
        //回到首页
        onCheckedChanged(mRadioGroup, R.id.main_rb);

    }

    private void loginIm() {
        LogUtils.e("loginIm");
        String userId =  AccountManager.getInstance().getUserInfo().userId;
        String userSig = AccountManager.getInstance().getUserSign();
        TUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int code, final String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread puts the failure toast on the main thread, whichever
                        // thread the callback arrives on.
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                    }
                });
                DemoLog.i("TAG", "imLogin errorCode = " + code + ", errorInfo = " + desc);
            }

            @Override
            public void onSuccess(Object data) {
                // Auto login is turned on only after a successful IM login.
                UserInfoIm.getInstance().setAutoLogin(true);
                LogUtils.e("im 登录成功");
            }
        });
    }

    private static final int REQUEST_CODE_PERMISSION_LOCATION = 3;

    private void getLocation() {

        String[] perms = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        // The location is read now if permission is already held, else once it is granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            useLastKnownLocation();
        } else {
            EasyPermissions.requestPermissions(this, "请开起存储空间权限，以正常使用 Demo", REQUEST_CODE_PERMISSION_LOCATION, perms);
        }

    }


    private void useLastKnownLocation() {

        LogUtils.e("*************", "获取定位权限1 - 开始");

        Location location = getLastKnownLocation();

        if (location != null) {

            String locationStr = "维度：" + location.getLatitude() + "\n"
                    + "经度：" + location.getLongitude();
            LogUtils.e("*************", "经纬度：" + locationStr);


            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            LogUtils.e(getCityName(latLng)[0]);
            MyLocationManager.getInstance().setLatitude(location.getLatitude());
            MyLocationManager.getInstance().setLongitude(location.getLongitude());
            // The city is the first element of getCityName's result. Latitude, longitude and city
            // are stored before the server update below.
            MyLocationManager.getInstance().setCity(getCityName(latLng)[0]);

            updateLocation();

        } else {
            // A toast appears when no enabled provider has a last known fix. Nothing is stored in
            // that case.
            Toast.makeText(this, "位置信息获取失败", Toast.LENGTH_SHORT).show();
            LogUtils.e("*************", "获取定位权限7 - 位置获取失败");
        }
    }

    private void updateLocation() {


        // The location is sent to the server only for a logged-in user. Failures are only logged.
        if (AccountManager.getInstance().isLogin()) {

            ApiService.getInstance().updateLocation().subscribe(aBoolean -> {
                LogUtils.e("更新用户location成功");
            }, err -> {
                LogUtils.e(err.getMessage());

            });
        }


    }


    // 取所有可用定位源中精度最高的最后已知位置
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are checked. If none has a last fix, the method returns null.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Accuracy is a radius in metres, so smaller is better. A 12 m fix from one provider
            // beats a 40 m one from another.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            useLastKnownLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void updateUnread(int count) {
        // A zero or negative count hides the badge and resets its text to "0".
        if (count <= 0) {
            conversation_unread_total.setVisibility(View.GONE);
            conversation_unread_total.setText("0");
        } else {
            conversation_unread_total.setVisibility(View.VISIBLE);
            conversation_unread_total.setText("" + count);
        }
    }

}
