/*
 * Binds one row of a group-member list from a FansItem and connects its buttons to ApiService.
 * setData fills the avatar, the name, either the distance or the counts, the sex styling and the
 * follow button, then attaches listeners that follow, approve or reject the member, or open a user
 * card. An avatar tap fetches the member's full info and shows it in an LDialog. A follow made
 * there is written to both the fetched item and the row's item, and relabels the row's button. The
 * holder reads code, type and onRefresh from its context, so the casts require that context to be
 * a GroupMemberActivity.
 */
package com.valleto.qingchao.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.huodong.GroupMemberActivity;
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.view.banner.RoundImageView;

public class GroupMemberViewHolder extends BaseViewHolder<FansItem> {
    public RoundImageView img;
    public TextView tv_name;
    public TextView tv_distance;
    public ImageView img_sex;
    public TextView btn_focus;
    public LinearLayout ll_nums;
    public TextView tv_fan;
    public TextView tv_jidi;
    public TextView tv_hd;
    public TextView tv_yes;
    public TextView tv_no;
    public LinearLayout ll_check_member;
    public RelativeLayout padding;

    public GroupMemberViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_member_layout);

        img = $(R.id.img_head);
        tv_name = $(R.id.tv_name);
        tv_distance = $(R.id.tv_distance);
        img_sex = $(R.id.img_sex);
        btn_focus = $(R.id.btn_focus);
        ll_nums = $(R.id.ll_nums);
        tv_fan = $(R.id.tv_num_fans);
        tv_jidi = $(R.id.tv_num_jidi);
        tv_hd = $(R.id.tv_num_huodong);
        tv_yes = $(R.id.tv_yes);
        tv_no = $(R.id.tv_no);
        ll_check_member = $(R.id.ll_check_member);
    }

    @Override
    public void setData(FansItem item) {
        // The label comes from item.getStatus(). A status of "关注" is drawn fully opaque and any
        // other label at half alpha, and every follow response below reapplies the same rule so
        // the button stays consistent.
        btn_focus.setText(item.getStatus());
        btn_focus.setAlpha(item.getStatus().equals("关注") ? 1.0f : 0.5f);
        Glide.with(getContext())
                .load(item.avatar)
                .placeholder(R.mipmap.meeting_head)
                .into(img);
        tv_name.setText(item.getNickname());
        // The distance is cast to int, which drops any fraction, and shown in 米. Above 1000 it is
        // replaced by whole 千米 through integer division, so 1500 shows "1千米" and 1000 itself stays
        // "1000米". A distance of -1 also gets text here, but the branch further down hides
        // tv_distance.
        tv_distance.setText((int)item.distance + "米");
        if(((int)item.distance) > 1000){
            tv_distance.setText((int)item.distance / 1000 + "千米");
        }

        // Only the exact strings "男" and "女" style the row: the icon, plus a blue or pink
        // background and text colour on all three count labels. Any other value, including null,
        // only hides the icon.
        if ("男".equals(item.sex)) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(R.mipmap.sex_boy);
            tv_fan.setBackgroundResource(R.drawable.blue_light_round_btn_bg_small_r_3);
            tv_jidi.setBackgroundResource(R.drawable.blue_light_round_btn_bg_small_r_3);
            tv_hd.setBackgroundResource(R.drawable.blue_light_round_btn_bg_small_r_3);
            tv_fan.setTextColor(Color.parseColor("#48A3EA"));
            tv_jidi.setTextColor(Color.parseColor("#48A3EA"));
            tv_hd.setTextColor(Color.parseColor("#48A3EA"));
        } else if ("女".equals(item.sex)) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(R.mipmap.sex_girl);
            tv_fan.setBackgroundResource(R.drawable.pink_round_btn_bg_small_r_3);
            tv_jidi.setBackgroundResource(R.drawable.pink_round_btn_bg_small_r_3);
            tv_hd.setBackgroundResource(R.drawable.pink_round_btn_bg_small_r_3);
            tv_fan.setTextColor(Color.parseColor("#FA7786"));
            tv_jidi.setTextColor(Color.parseColor("#FA7786"));
            tv_hd.setTextColor(Color.parseColor("#FA7786"));
        }else{
            img_sex.setVisibility(View.GONE);
        }

        //格式化padding
        tv_fan.setPaddingRelative(20, 10, 20, 10);
        tv_jidi.setPaddingRelative(20, 10, 20, 10);
        tv_hd.setPaddingRelative(20, 10, 20, 10);

        //distance为-1时显示粉丝/基地/活动数，否则显示距离
        if(item.distance == -1){
            tv_distance.setVisibility(View.GONE);
            ll_nums.setVisibility(View.VISIBLE);
            tv_fan.setText("粉丝 " + item.fansNum);
            tv_jidi.setText("基地 " + item.activityBaseNum);
            tv_hd.setText("活动 " + item.groupNum);

            if(item.fansNum == 0){
                tv_fan.setVisibility(View.GONE);
            }else{
                tv_fan.setVisibility(View.VISIBLE);
            }

            if(item.fansNum == 0){
                tv_fan.setVisibility(View.GONE);
            }else{
                tv_fan.setVisibility(View.VISIBLE);
            }

            if(item.activityBaseNum == 0){
                tv_jidi.setVisibility(View.GONE);
            }else{
                tv_jidi.setVisibility(View.VISIBLE);
            }

            if(item.groupNum == 0){
                tv_hd.setVisibility(View.GONE);
            }else{
                tv_hd.setVisibility(View.VISIBLE);
            }
        }else{
            //显示距离
            tv_distance.setVisibility(View.VISIBLE);
            ll_nums.setVisibility(View.GONE);
        }

        // Listeners are set anew on every bind and capture the current item, so a recycled holder
        // acts on the member it now shows. A follow response writes the returned fanStatus into
        // the item before the button is relabelled from it; a failure only shows the error
        // message.
        btn_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiService.getInstance()
                        .follow(item.code)
                        .subscribe(followResult -> {
                            item.fanStatus = followResult.fanStatus;
                            btn_focus.setText(item.getStatus());
                            btn_focus.setAlpha(item.getStatus().equals("关注") ? 1.0f : 0.5f);
                        }, err -> {
                            ToastUtils.showLong(err.getMessage());
                        });
            }
        });

        //自己不显示关注按钮
        if (item.code.equals(AccountManager.getInstance().getUserInfo().code)) {
            btn_focus.setVisibility(View.GONE);
        } else {
            btn_focus.setVisibility(View.VISIBLE);
        }

        //同意
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 here and 2 below go with the group code held by the
                // GroupMemberActivity. On success the whole list reloads through onRefresh; this
                // row does not change itself.
                ApiService.getInstance()
                        .updateMembersStatus(1, ((GroupMemberActivity)getContext()).code, item.code)
                        .subscribe(result -> {
                            ((GroupMemberActivity)getContext()).onRefresh();
                        }, err -> {
                            ToastUtils.showLong(err.getMessage());
                        });
            }
        });
        //拒绝
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiService.getInstance()
                        .updateMembersStatus(2, ((GroupMemberActivity)getContext()).code, item.code)
                        .subscribe(result -> {
                            ((GroupMemberActivity)getContext()).onRefresh();
                        }, err -> {
                            ToastUtils.showShort(err.getMessage());
                        });
            }
        });

        // The card shows data fetched from the server, not this row's item.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getuserinfoAndShowDialog(item);
            }
        });

        //type为1时不显示同意/拒绝
        if(((GroupMemberActivity)getContext()).type == 1){
            ll_check_member.setVisibility(View.GONE);
        }else{
            ll_check_member.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the member by code and opens the card with the result, passing the row's item along
     * so that a follow made in the card can update the row. On error only a short toast appears
     * and no dialog opens.
     */
    private void getuserinfoAndShowDialog(FansItem item) {
        ApiService.getInstance()
                .fetchUserinfo(item.code)
                .subscribe(result -> {
                    showUserDialog(result, item);
                }, err -> {
                    ToastUtils.showShort(err.getMessage());
                });
    }

    /**
     * item is the fetched user shown in the card and rowItem is the FansItem bound to this row.
     * The card uses width and height ratios of 0.8 and 0.7. Its signature line is hidden when
     * autograph is null or empty.
     */
    private void showUserDialog(FansItem item, FansItem rowItem) {

        LDialog lDialog = new LDialog(getContext(), R.layout.layout_card);
        lDialog.with()
                .setBgRadius(20)
                .setWidthRatio(.8f)
                .setHeightRatio(.7f)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_dia_name, item.getNickname())
                .setText(R.id.tv_im_id, "ID:" + item.userId)
                .setText(R.id.tv_dia_sign, item.autograph)
                .setVisible(R.id.tv_dia_sign, !StringUtils.isEmpty(item.autograph))
                .setVisible(R.id.ll_2btns, true)
                .setText(R.id.tv_add_black, item.getBlackStr())
                .setText(R.id.tv_confirm, item.getStatus())
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.img_dia_close) {
                            lDialog.cancel();
                        } else if (v.getId() == R.id.tv_cancel) {
                            lDialog.cancel();
                            ((QcBaseActivity) getContext()).jump(ReportActivity.class, new JumpParameter()
                                    .put("JUMP_FROM_REPORT_USER", item.code));
                        } else if (v.getId() == R.id.tv_confirm) {
                            // The card closes before the request starts, so the result reaches
                            // only the row: both items and the row's button get the new status.
                            lDialog.cancel();
                            ApiService.getInstance()
                                    .follow(item.code)
                                    .subscribe(followResult -> {
                                        // The row's item gets the new status too, as the row's
                                        // own button does, so a rebind and the row's tap see it.
                                        item.fanStatus = followResult.fanStatus;
                                        rowItem.fanStatus = followResult.fanStatus;
                                        btn_focus.setText(item.getStatus());
                                        btn_focus.setAlpha(item.getStatus().equals("关注") ? 1.0f : 0.5f);
                                    }, err -> {
                                        ToastUtils.showShort(err.getMessage());
                                    });
                        } else if (v.getId() == R.id.tv_add_black) {
                            ApiService.getInstance()
                                    .addUser2Blacklist(item.code)
                                    .subscribe(result -> {
                                        // isBlack is read from the fetched item, which this
                                        // handler never changes. The message therefore reflects
                                        // the state the card opened with: the first text if the
                                        // user was already blacklisted, the second otherwise.
                                        if (item.isBlack) {
                                            ToastUtils.showShort("解除黑名单成功");
                                        } else {
                                            ToastUtils.showShort("加入黑名单成功");
                                        }
                                    }, err -> {
                                        ToastUtils.showShort(err.getMessage());
                                    });
                            // The card closes as soon as the request starts, without waiting for
                            // the response; the toast still appears later.
                            lDialog.cancel();
                        }
                    }
                }, R.id.img_dia_close, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_add_black);
        ImageView imgHead = lDialog.getView(R.id.img_dia_head);
        Glide.with(getContext())
                .load(item.avatar)
                .circleCrop()
                .placeholder(R.mipmap.meeting_head)
                .into(imgHead);

        ImageView imgSEX = lDialog.getView(R.id.img_sex);
        RelativeLayout rl_sex = lDialog.getView(R.id.rl_sex);
        // The whole sex group, not just the icon, is hidden for any value other than "男" or "女".
        if ("男".equals(item.sex)) {
            rl_sex.setVisibility(View.VISIBLE);
            imgSEX.setImageResource(R.mipmap.sex_boy);
        } else if ("女".equals(item.sex)) {
            rl_sex.setVisibility(View.VISIBLE);
            imgSEX.setImageResource(R.mipmap.sex_girl);
        } else {
            rl_sex.setVisibility(View.GONE);
        }

        lDialog.show();
        // Set after show(); from then on a touch outside the card dismisses it.
        lDialog.setCanceledOnTouchOutside(true);
    }
}
