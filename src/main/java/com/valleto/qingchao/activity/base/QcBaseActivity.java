/*
 * Base screen shared by the app's activities. It wires the optional title bar, keeps one loading
 * dialog per activity, and turns permission requests into OnPermissionResult callbacks. The
 * callbacks are keyed by request code, stored by enable and consumed in
 * onRequestPermissionsResult. It also builds AMap location options and turns coordinates into a
 * city name.
 */
package com.valleto.qingchao.activity.base;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.android.tu.loadingdialog.LoadingDailog;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.maps.model.LatLng;
import com.kongzue.baseframework.BaseActivity;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.api.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有页面的基类：标题栏（back、tv_title、tv_right，布局里可没有）、加载框、权限、定位
 */
public abstract class QcBaseActivity extends BaseActivity {
    /**
     * Request codes that link a permission prompt back to its stored callback in
     * permissionResults.
     */
    private static final int RC_READ_WRITE = 9001, RC_LOCATION = 9002;

    public TextView tv_title;
    public TextView tv_right;
    public boolean isShowBangDan = true;
    public boolean isShowStatus = false;
    protected AMapLocationClient locationClient;
    private LoadingDailog loading;
    /**
     * Holds at most one pending callback per request code. A second request with the same code
     * before the answer replaces the first callback.
     */
    private final HashMap<Integer, OnPermissionResult> permissionResults = new HashMap<>();

    @Override
    public void initViews() {
        // tv_title and tv_right stay null when the layout lacks those ids, so subclasses that set
        // them need layouts that contain them.
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        View back = findViewById(R.id.back);
        if (back != null) back.setOnClickListener(v -> onBackPressed());
    }

    public void showLoading() {
        // Showing a dialog for a finishing or destroyed activity would fail, so the call does
        // nothing then.
        if (isFinishing() || isDestroyed()) return;
        if (loading == null) {
            // The dialog is built lazily once and reused on later calls. It can be dismissed with
            // Back but not by tapping outside.
            loading = new LoadingDailog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(false).create();
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so it does not outlive its activity.
        hideLoading();
        super.onDestroy();
    }

    /** 重新拉取用户信息存入 AccountManager */
    public void apiGetUserInfo() {
        ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken())
                .subscribe(userInfo -> AccountManager.getInstance().setUserInfo(userInfo), err -> LogUtils.e(err.getMessage()));
    }

    public void enableReadWrite(OnPermissionResult result) {
        // On Android 13 and later only READ_MEDIA_IMAGES is asked for. Older versions request both
        // the read and write storage permissions.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        enable(RC_READ_WRITE, result, "需要存储权限才能读取图片", perms);
    }

    public void enableMyLocation(OnPermissionResult result) {
        enable(RC_LOCATION, result, "需要定位权限才能获取当前位置",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** 已有权限时立即回调，否则申请，授予后回调 */
    private void enable(int requestCode, OnPermissionResult result, String rationale, String... perms) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            // When the permissions are already held, the callback runs at once on the calling
            // thread and nothing is stored.
            result.OnPermissionGranted();
        } else {
            permissionResults.put(requestCode, result);
            EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // remove makes each stored callback fire at most once. When any permission is denied, the
        // callback is dropped without being called.
        OnPermissionResult result = permissionResults.remove(requestCode);
        // The callback runs only if every permission in this request is now held.
        if (result != null && permissions.length > 0 && EasyPermissions.hasPermissions(this, permissions)) {
            result.OnPermissionGranted();
        }
    }

    /** 高精度定位，返回地址 */
    public AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        return option;
    }

    /** 经纬度反查城市：[0] 为城市（直辖市取省级名），失败时为 "" */
    public String[] getCityName(LatLng latLng) {
        try {
            // Geocoder does a blocking lookup on the calling thread and asks for one result. Any
            // exception, including no network, ends with the "" fallback.
            List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                if (city != null) return new String[]{city};
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Callers always get a one-element array, so index 0 is safe to read.
        return new String[]{""};
    }
}
