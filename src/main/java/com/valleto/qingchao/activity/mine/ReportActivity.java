/*
 * Lets the user report one of three kinds of target, chosen by whichever jump parameter is
 * non-empty, checked in the order JIDI, HUODONG, USER. initDatas sets one of the isJd/isHd/isUser
 * flags and the title, and initLabels fills the label view from the matching string array. report
 * later reads the same flag to pick both that array and the ApiService call. The submit button is
 * enabled whenever at least one label is selected or the trimmed text is non-empty, and both the
 * text watcher and the label listener re-check this rule.
 */
package com.valleto.qingchao.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.donkingliang.labels.LabelsView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.api.ApiService;

import java.util.ArrayList;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_report)
public class ReportActivity extends QcBaseActivity {

    private ArrayList<Integer> selectedArr = new ArrayList<>();
    /**
     * Each array serves twice: as the label texts shown and as the texts report appends for the
     * selected positions of that kind.
     */
    private String[] jidiStrArr = {"地点虚假","与事实不符","图片虚假"};
    private String[] huoDongStrArr = {"疑似传销","非法交易","活动不合理","危险活动","涉黄赌毒","与事实不符","团长不尽职","图片虚假"};
    private String[] userStrArr = {"疑似传销","非法交易","疑似诈骗","爽约多次","涉黄赌毒","辱骂他人","资料虚假","广告推销"};
    private EditText et_issue;
    private TextView btn_login_sign;
    private LabelsView labels;
    /**
     * initDatas sets at most one flag; with no non-empty code none is set, no labels are loaded,
     * and report makes no call.
     */
    private boolean isJd,isHd,isUser;
    private String jidiCode,userCode,hdCode;

    @Override
    public void initViews() {
        super.initViews();
        et_issue = findViewById(R.id.et_issue);
        btn_login_sign = findViewById(R.id.btn_login_sign);
        labels = findViewById(R.id.labels);
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        et_issue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only onTextChanged acts, and it re-derives the button state from both inputs, so
                // the button follows whichever input changed last.
                if(labels.getSelectLabels().size()==0&& StringUtils.isEmpty(et_issue.getText().toString().trim())){
                    btn_login_sign.setSelected(false);
                    btn_login_sign.setEnabled(false);
                }else{
                    btn_login_sign.setSelected(true);
                    btn_login_sign.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        // Only the first non-empty code in the order JIDI, HUODONG, USER decides the kind; any
        // other codes are ignored.
        jidiCode = parameter.getString("JUMP_FROM_REPORT_JIDI");
        userCode = parameter.getString("JUMP_FROM_REPORT_USER");
        hdCode = parameter.getString("JUMP_FROM_REPORT_HUODONG");
        if(!StringUtils.isEmpty(jidiCode)){
            tv_title.setText("举报基地");
            isJd = true;
        }else if(!StringUtils.isEmpty(hdCode)){
            tv_title.setText("举报活动");
            isHd = true;
        }else if(!StringUtils.isEmpty(userCode)){
            tv_title.setText("举报用户");
            isUser = true;
        }
        // initLabels must run after the flag is set, because it picks the label array from that
        // flag.
        initLabels();
    }

    @Override
    public void setEvents() {
        btn_login_sign.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                report();
            }
        });
    }

    private void report(){
        // Content starts as the trimmed free text, and each selected label text is appended after
        // a comma.
        String content = et_issue.getText().toString().trim();

        if(isJd){
            if(labels.getSelectLabelDatas().size()>0) {
                for(int i=0;i<labels.getSelectLabels().size();i++){
                    // Selected positions index into the same array that initLabels passed to
                    // setLabels, so the two must stay in step. For example, text "abc" with labels
                    // 0 and 2 gives "abc,地点虚假,图片虚假". Empty text gives ",地点虚假".
                    content+=","+jidiStrArr[labels.getSelectLabels().get(i)];
                }
            }
            // On success the screen closes; on failure it stays open with the text and labels
            // intact, so the user can submit again.
            ApiService.getInstance().reportJidi(jidiCode,content).subscribe(result->{
                toast("举报成功");
                finish();
            },err->{
                toast(err.getMessage());
            });
        }else if(isHd){
            if(labels.getSelectLabelDatas().size()>0) {
                for(int i=0;i<labels.getSelectLabels().size();i++){
                    content+=","+huoDongStrArr[labels.getSelectLabels().get(i)];
                }
            }
            ApiService.getInstance().reportHuoDong(hdCode,content).subscribe(result->{
                toast("举报成功");
                finish();
            },err->{
                toast(err.getMessage());
            });
        }else if(isUser){
            if(labels.getSelectLabelDatas().size()>0) {
                for(int i=0;i<labels.getSelectLabels().size();i++){
                    content+=","+userStrArr[labels.getSelectLabels().get(i)];
                }
            }
            ApiService.getInstance().reportUser(userCode,content).subscribe(result->{
                toast("举报成功");
                finish();
            },err->{
                toast(err.getMessage());
            });
        }

    }

    /**
     * Copies in array order, so a label's position equals its index in the array that report later
     * reads.
     */
    private ArrayList toArrList(String[] texts){
        ArrayList<String> list = new ArrayList();
        for (String s : texts)
            list.add(s);
        return list;
    }

    private void initLabels(){

        // With no flag set no labels are added, but the selection listener below is still
        // attached.
        if(isJd){
            labels.setLabels(toArrList(jidiStrArr));
        }else if(isHd){
            labels.setLabels(toArrList(huoDongStrArr));
        }else if(isUser){
            labels.setLabels(toArrList(userStrArr));
        }

        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Same rule as the text watcher: the button is disabled only when no label is
                // selected and the trimmed text is empty, so text of only spaces with no labels
                // keeps it disabled.
                if(labels.getSelectLabels().size()==0&&StringUtils.isEmpty(et_issue.getText().toString().trim())){
                    btn_login_sign.setSelected(false);
                    btn_login_sign.setEnabled(false);
                }else{
                    btn_login_sign.setSelected(true);
                    btn_login_sign.setEnabled(true);
                }
            }
        });
    }
}
