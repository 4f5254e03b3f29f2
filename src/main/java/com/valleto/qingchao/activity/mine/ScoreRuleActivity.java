/*
 * Shows the credit score rules page, with a plain text button at the top right that opens
 * ScoreListActivity.
 */
package com.valleto.qingchao.activity.mine;

import android.view.View;

import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_score_rule)
public class ScoreRuleActivity extends QcBaseActivity {

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("信用分规则");
        tv_right.setText("明细");
        tv_right.setTextColor(getResources().getColor(R.color.light_black));
        tv_right.setVisibility(View.VISIBLE);
        // Clearing the background leaves the right button as plain light_black text, made visible
        // for this page only.
        tv_right.setBackground(null);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the credit score record list; no parameters are passed.
                jump(ScoreListActivity.class);
            }
        });
    }
}
