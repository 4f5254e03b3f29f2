/*
 * About screen built on the shared base activity. The layout comes from the annotation. initViews
 * sets the title and hides the right-hand title button, clearing its background and changing its
 * colour. setEvents makes that button open the score list screen.
 */
package com.valleto.qingchao.activity.mine;

import android.view.View;

import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;

@Layout(R.layout.activity_about)
@DarkStatusBarTheme(true)
public class AboutActivity extends QcBaseActivity {

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("关于我们");
        tv_right.setTextColor(getResources().getColor(R.color.light_black));
        tv_right.setVisibility(View.GONE);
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
                jump(ScoreListActivity.class);

            }
        });
    }
}
