/*
 * Personal real-name check built on CompanyRzActivity. Every click other than confirm, including
 * the photo upload, goes to the parent, which fills imgUrl. Confirm sends that URL to verifyIdCard
 * and shows the success panel when the call succeeds.
 */
package com.valleto.qingchao.activity.mine.smrz;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.valleto.qingchao.R;
import com.valleto.qingchao.api.ApiService;

/**
 * Personal real-name verification: the ID card photo is uploaded as for a company, then sent
 * through verifyIdCard.
 */
@DarkStatusBarTheme(true)
@Layout(R.layout.activity_smrz)
public class SmrzActivity extends CompanyRzActivity {

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("实名认证");
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here. Everything else keeps the parent's behaviour.
        if (v.getId() != R.id.tv_confirm) {
            super.onClick(v);
            return;
        }
        // An empty imgUrl means no photo has been uploaded yet, so no request is sent.
        if (StringUtils.isEmpty(imgUrl)) {
            toast("请上传身份证照片");
            return;
        }
        showLoading();
        ApiService.getInstance().verifyIdCard(imgUrl).subscribe(result -> {
            hideLoading();
            toast("上传成功");
            findViewById(R.id.ll_success).setVisibility(View.VISIBLE);
        }, err -> {
            hideLoading();
            toast(err.getMessage());
        });
    }
}
