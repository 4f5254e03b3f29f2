/*
 * Fills the "mine" tab header from the cached user in AccountManager, then replaces it with a
 * fresh copy from the API. Every entry row jumps to its own screen and passes the refresh
 * listener, so coming back from any of them reloads the header. Showing the fragment again after
 * it was hidden reloads it too. Settings uses its own listener instead, which opens login and
 * closes the host activity when a LOGOUT flag comes back.
 */
package com.valleto.qingchao.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.huodong.MyHuoDongActivity;
import com.valleto.qingchao.activity.jidi.MyJiDiActivity;
import com.valleto.qingchao.activity.login.LoginActivity;
import com.valleto.qingchao.activity.mine.smrz.CompanyRzActivity;
import com.valleto.qingchao.activity.mine.smrz.SmrzActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.UserInfo;

/**
 * 我的: the user's header and the entries to profile, settings, lists, scan and verification.
 */
@Layout(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {
    private ImageView iv_avatar, iv_verified;
    private TextView tv_name, tv_id, tv_sign, tv_fans_count, tv_score;

    /**
     * Shared jump callback: it ignores the returned parameter and reloads the header.
     */
    private final OnJumpResponseListener refresh = parameter -> initDatas();

    @Override
    public void initViews() {
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_verified = findViewById(R.id.iv_verified);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        tv_sign = findViewById(R.id.tv_sign);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_score = findViewById(R.id.tv_score);
    }

    @Override
    public void initDatas() {
        // The cached copy shows at once. The network reply, if any, overwrites it a moment later,
        // and a failure only shows a toast.
        showUser(AccountManager.getInstance().getUserInfo());
        ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken())
                .subscribe(this::showUser, err -> toast(err.getMessage()));
    }

    private void showUser(UserInfo user) {
        // A reply can arrive after the fragment has detached, or before any user is cached. Both
        // cases are skipped, so views and Glide are not touched then.
        if (user == null || getActivity() == null) return;
        Glide.with(this).load(user.avatar).into(iv_avatar);
        tv_name.setText(user.getNickname());
        // For example, userId 1024 shows as "ID: 1024".
        tv_id.setText("ID: " + user.userId);
        tv_sign.setText(user.autograph);
        iv_verified.setVisibility(user.isSM() ? View.VISIBLE : View.GONE);
        tv_fans_count.setText(String.valueOf(user.fansNum));
        tv_score.setText(String.valueOf(user.creditScore));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab switches hide and show the fragment without resuming it, so the header is reloaded
        // here when it becomes visible.
        if (!hidden) initDatas();
    }

    @Override
    public void setEvents() {
        findViewById(R.id.ll_edit_profile).setOnClickListener(v -> jump(EditProfileActivity.class, refresh));
        findViewById(R.id.ll_settings).setOnClickListener(v -> jump(SettingsActivity.class, parameter -> {
            // Only a returned LOGOUT true leads to login. Any other return from settings leaves
            // the header as it is.
            if (parameter != null && parameter.getBoolean("LOGOUT")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }));
        findViewById(R.id.ll_collection).setOnClickListener(v -> jump(MyCollectionActivity.class, refresh));
        findViewById(R.id.ll_score).setOnClickListener(v -> jump(ScoreRuleActivity.class, refresh));
        // Fans and following open the same FansActivity. The from_activity value tells it which
        // list to show.
        findViewById(R.id.ll_fans).setOnClickListener(v -> jump(FansActivity.class,
                new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_FANS"), refresh));
        findViewById(R.id.ll_focus).setOnClickListener(v -> jump(FansActivity.class,
                new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_FOCUS"), refresh));
        findViewById(R.id.ll_my_huodong).setOnClickListener(v -> jump(MyHuoDongActivity.class, refresh));
        findViewById(R.id.ll_my_jidi).setOnClickListener(v -> jump(MyJiDiActivity.class, refresh));
        findViewById(R.id.ll_scan).setOnClickListener(v -> jump(ScanActivity.class, refresh));
        findViewById(R.id.ll_about).setOnClickListener(v -> jump(AboutActivity.class, refresh));
        findViewById(R.id.ll_smrz).setOnClickListener(v -> jump(SmrzActivity.class, refresh));
        findViewById(R.id.ll_company_rz).setOnClickListener(v -> jump(CompanyRzActivity.class, refresh));
    }
}
