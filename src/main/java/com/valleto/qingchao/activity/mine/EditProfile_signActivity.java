/*
 * Collects sex and birthday on a sign-up profile screen, then hands off to ChanelSelectActivity.
 * Each row opens a picker dialog, and picking a value writes it into the row's content text and
 * sends it to the server through ApiService.updateUser at once, before the user confirms. The
 * placeholder text set in initViews doubles as the "not chosen" marker. Each picker enables the
 * confirm button only when the other row no longer shows it, and the confirm handler will not
 * continue while either row still shows it. Back presses are swallowed, so the screen is left
 * through the confirm flow.
 */
package com.valleto.qingchao.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.liangmutian.mypicker.DataPickerDialog;
import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.login.ChanelSelectActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.view.SettingMenuItem;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.edit_profile_signup_activity)
@DarkStatusBarTheme(true)
public class EditProfile_signActivity extends QcBaseActivity {
    private TextView tv_confirm;
    private SettingMenuItem item_sex;
    private SettingMenuItem item_birthday;
    /**
     * These hold the most recently created picker dialogs; each tap builds a new one and replaces
     * the reference.
     */
    private Dialog chooseDialog;
    private Dialog dateDialog;
    /**
     * Order matters: showChooseDialog turns the selected position in this list into the gender
     * code sent to the server.
     */
    private List<String> sexes = new ArrayList<>();
    private List<String> list_xueli =new ArrayList<>();

    @Override
    public void initViews() {
        super.initViews();

        tv_title.setText("完善资料");
        item_sex = findViewById(R.id.item_sex);
        findViewById(R.id.back).setVisibility(View.GONE);
        tv_confirm = findViewById(R.id.tv_confirm);//跳转下一步
        item_birthday = findViewById(R.id.item_birthday);//出生日期

        // The literal "请选择" is compared by text in the confirm handler and in both pickers, so
        // changing it here means changing every one of those checks.
        item_birthday.tvContent.setText("请选择");
        item_sex.tvContent.setText("请选择");
        // The button starts deselected; only a picker callback turns it selected and enabled.
        tv_confirm.setSelected(false);//完善资料的下一步
        sexes.add("男");
        sexes.add("女");
        sexes.add("保密");
        list_xueli.add("高中及以下");
        list_xueli.add("大专");
        list_xueli.add("本科");
        list_xueli.add("硕士及以上");
    }

    /**
     * There is no call to super, so the system back press does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void setEvents() {
        /**
         *  选择性别
         */
        item_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseDialog(sexes);
            }
        });

        /**
         *  选择生日
         */
        item_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-selects the cached birthday if there is one, otherwise 1991-09-01;
                // DateUtil.getDateForString turns either into the year, month, day list that
                // showDateDialog indexes.
                if (StringUtils.isEmpty(AccountManager.getInstance().getUserInfo().birthday)){
                    showDateDialog(DateUtil.getDateForString("1991-09-01"));
                }else {
                    showDateDialog(DateUtil.getDateForString(AccountManager.getInstance().getUserInfo().birthday));
                }
            }
        });

        /**
         *  点击确定填写
         */
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks compare the row text with the placeholder rather than any stored
                // state, so a row counts as chosen once a picker has written into it.
                if ("请选择".equals(item_sex.tvContent.getText())){
                    toast("请选择性别");
                    return;
                }
                if ("请选择".equals(item_birthday.tvContent.getText())){
                    toast("请选择出生日期");
                    return;
                }
                // ChanelSelectActivity is opened with edit_profile=true. Its result callback
                // forwards update=true to this screen's own caller and finishes only when that
                // flag comes back; otherwise this screen stays open.
                jump(ChanelSelectActivity.class, new JumpParameter()
                                .put("edit_profile", true),
                        jumpParameter -> {
                            if (jumpParameter.getBoolean("update")) {
                                returnParameter(new JumpParameter().put("update",true));
                                finish();
                            }
                        });
            }
        });


    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 选择时间
     */
    private void showDateDialog(List<Integer> date) {


        // A fresh picker is built on every tap; each element of date is shifted down by one before
        // it is passed as the selection.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int[] dates) {
                        // Confirm is enabled only if the sex row was already chosen; picking the
                        // birthday first leaves it off until the sex picker runs.
                        if (!"请选择".equals(item_sex.tvContent.getText())) {
                            tv_confirm.setSelected(true);
                            tv_confirm.setEnabled(true);
                        }
                        // Zero-pads month and day, so dates {1991, 9, 1} become "1991-09-01", the
                        // same yyyy-MM-dd form this screen parses with getDateForString.
                        item_birthday.tvContent.setText(dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]));
                        // "男" gives 1, "女" gives 2, and anything else, including "保密", gives 0;
                        // the success result is ignored, and only errors are toasted.
                        int gender = 0;
                        String sex = AccountManager.getInstance().getUserInfo().sex;
                        if (sex.equals("男")) {
                            gender = 1;
                        } else if (sex.equals("女")) {
                            gender = 2;
                        }
                        ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), item_birthday.tvContent.getText().toString().trim(), gender, null)
                                .subscribe(result -> {

                                }, err -> {
                                    toast(err.getMessage());
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).setSelectYear(date.get(0)-1) // int类型，设置选中的年份
                .setSelectMonth(date.get(1)-1) // int类型，设置选中的月份
                .setSelectDay(date.get(2)-1); // int类型，设置选中的日
        // 非必填
        builder.setMaxYear(DateUtil.getYear()); // 设置最大的允许的年份
        // Limits the picker to today: the maximum month and day come from today's date, parsed
        // into the same year, month, day list.
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1)); // 设置当前年的最大允许月份
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2)); // 设置当前日期的最大可选的天

        // The dialog is kept in dateDialog and shown right away; this class has no call that
        // dismisses it.
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * 选择 性别 弹出框
     * @param list
     */
    private void showChooseDialog(List<String> list) {
        // Preselects the entry that matches the cached sex; with no match, index stays 0 and the
        // first entry is highlighted.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(AccountManager.getInstance().getUserInfo().sex)) {
                index = i;
                break;
            }
        }

        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog =  builder.setData(list)
                .setSelection(index)
                .setTitle("取消")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String itemValue, int position) {

                        // This mirrors the birthday picker: confirm is enabled only when the
                        // birthday row is already filled.
                        if (!"请选择".equals(item_birthday.tvContent.getText())){
                            tv_confirm.setSelected(true);
                            tv_confirm.setEnabled(true);
                        }
                        item_sex.tvContent.setText(itemValue);
                        // The position follows the sexes order: 0 gives 1, 1 gives 2, and position
                        // 2 ("保密") sends 0.
                        int gender = 0;
                        if (position == 0) {
                            gender = 1;
                        } else if (position == 1) {
                            gender = 2;
                        }
                        // This update sends only the gender. On success the cached user is reloaded,
                        // so the birthday and channel steps, which resend the cached sex, keep it;
                        // errors are toasted.
                        ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), null, gender, null)
                                .subscribe(result -> apiGetUserInfo(), err -> {
                                    toast(err.getMessage());
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .create();

        chooseDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
