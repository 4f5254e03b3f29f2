/*
 * Lets the user pick interest categories as labels, between one and nine of them, and saves the
 * choice to the user's profile. initDatas loads the categories and places the default ones first
 * in allHobby, followed by the others. It pre-selects every default and shows their names joined
 * with "、". From then on the label change listener keeps each item's isSelected flag matched to
 * the labels and rebuilds that summary. Confirm sends the codes of the flagged items with
 * updateUser and, on success, hands update set to true back to the caller and closes. When opened
 * with edit_profile set, the back arrow is hidden and back does not leave the screen.
 */
package com.valleto.qingchao.activity.login;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.donkingliang.labels.LabelsView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.bean.CategoryResult;

import java.util.ArrayList;

@Layout(R.layout.activity_chanel_select)
@DarkStatusBarTheme(true)
public class ChanelSelectActivity extends QcBaseActivity {
    private LabelsView labels;
    private TextView tv_label_selected;
    private TextView tv_confirm;
    private boolean isAutoClear;
    private ArrayList<Integer> defList = new ArrayList<>();
    private ArrayList<Integer> othList = new ArrayList<>();

    /**
     * Every category shown, with the defaults first. Label positions index into this list, and its
     * isSelected flags are what confirm sends.
     */
    public ArrayList<CategoryItem> allHobby = new ArrayList<>();
    /**
     * Only the default categories, which set the starting selection.
     */
    public  ArrayList<CategoryItem> hobby = new ArrayList<>();


    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("感兴趣的领域");
        tv_title.setVisibility(View.VISIBLE);
        labels = findViewById(R.id.labels);
        tv_label_selected = findViewById(R.id.tv_label_selected);
        tv_confirm = findViewById(R.id.tv_confirm);
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        // In profile-edit mode the back arrow is hidden, so confirm is the way out.
        if (getParameter().getBoolean("edit_profile")){
            findViewById(R.id.back).setVisibility(View.GONE);
        }
    }


    private int count = 0;



    @Override
    public void onBackPressed() {
     // Back here only hides the arrow again instead of closing the screen when edit_profile is
     // set.
     if (getParameter().getBoolean("edit_profile")){
         findViewById(R.id.back).setVisibility(View.GONE);
     }else {
         super.onBackPressed();
     }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        ApiService.getInstance().listCategory(AccountManager.getInstance().getToken()).subscribe((CategoryResult categoryResult) -> {
            hobby.clear();
            hobby.addAll(categoryResult.defaultCate);
            allHobby.clear();
            allHobby.addAll(categoryResult.defaultCate);
            allHobby.addAll(categoryResult.otherCate);

            String strSelected = "";
            // Each default is flagged before the check, so every default name is added. For
            // defaults A, B and C the summary reads "A、B、C".
            for (int i = 0; i < (hobby.size()); i++) {
                hobby.get(i).isSelected = true;
                if (hobby.get(i).isSelected) {
                    if (i == 0) {
                        strSelected = strSelected + hobby.get(i).name;
                    } else {
                        strSelected = strSelected + "、" + hobby.get(i).name;
                    }
                }
            }
            tv_label_selected.setText(strSelected);
            labels.setLabels(allHobby, new LabelsView.LabelTextProvider<CategoryItem>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                    return data.name;
                }
            });
            // The labels keep between one and nine selected.
            labels.setMinSelect(1);
            labels.setMaxSelect(9);
            ArrayList<Integer> positionArr = new ArrayList<>();
            // Positions 0 up to hobby.size()-1 in allHobby are the defaults, because allHobby was
            // filled with defaultCate first.
            for (int i = 0; i < (hobby.size()); i++) {
                positionArr.add(i);
                allHobby.get(i).isSelected = true;
            }
            labels.setSelects(positionArr);
            // The listeners are attached only after setSelects, so the starting selection never
            // reaches them, and the loop above sets its flags directly.
            clickLabels();
        }, err -> {
            toast(err.getMessage());

        });

    }

    @Override
    public void setEvents() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes are gathered in allHobby order: defaults first, then the others.
                ArrayList<String> hobbyCodes = new ArrayList<>();
                for (int j = 0; j < allHobby.size(); j++) {
                    if (allHobby.get(j).isSelected) {
                        hobbyCodes.add(allHobby.get(j).code);
                    }
                }
                // The profile's sex text is turned into the number updateUser takes: male is 1,
                // female is 2, and anything else is 0.
                String sex =   AccountManager.getInstance().getUserInfo().sex;
                int sexSelect = 0;
                if (sex.equals("男")){
                    sexSelect = 1;
                }else if (sex.equals("女")){
                    sexSelect = 2;
                }
                ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), null, sexSelect , hobbyCodes).subscribe(result -> {
                    // On success the caller receives update set to true.
                    returnParameter(new JumpParameter().put("update", true));
                    finish();

                }, err -> {
                    toast(err.getMessage());
                });
            }
        });
    }


    /**
     * 点击标签时的上限提示，以及选中变化后刷新已选标签文字
     */
    private void clickLabels() {

        // A one-element array, so the anonymous listener below can assign a new summary string.
        final String[] strSelected = {tv_label_selected.getText().toString()};

        labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Only a toast. When nine are already selected and an unselected label is tapped,
                // the limit itself comes from setMaxSelect.
                if (labels.getSelectLabels().size() == 9 && !labels.getSelectLabels().contains(position)) {
                    toast("最多选9个类目");
                }
            }
        });
        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // The flag at the same position in allHobby follows the label, and confirm reads
                // it.
                allHobby.get(position).isSelected = isSelect;
                strSelected[0] = "";
                for (int i = 0; i < (allHobby.size()); i++) {
                    if (allHobby.get(i).isSelected) {
                        // The separator depends on whether the text is still empty, not on the
                        // index, because the first selected item may not be at position 0. With
                        // only positions 2 and 5 selected, for C and F, the result is "C、F".
                        if (strSelected[0].isEmpty()) {
                            strSelected[0] = strSelected[0] + allHobby.get(i).name;
                        } else {
                            strSelected[0] = strSelected[0] + "、" + allHobby.get(i).name;
                        }
                    }
                }
                tv_label_selected.setText(strSelected[0]);
                LogUtils.e(count + "count");
            }
        });

    }
}
