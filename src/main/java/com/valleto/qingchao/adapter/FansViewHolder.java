/*
 * Binds a FansItem to a user row that shows avatar, name, sex icon, a follow button, and either a
 * distance or a set of count chips, and wires the row's taps to the server. Tapping the follow
 * button calls follow and relabels the button from the returned status. Tapping the avatar fetches
 * that user's profile and opens a card dialog offering report, follow and blacklist. The row's own
 * item and the dialog's fetched item are separate objects, and a follow from the dialog updates
 * both. Handlers are set again on every bind, so a recycled row acts on its current item.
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
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.view.banner.RoundImageView;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FansViewHolder extends BaseViewHolder<FansItem> {
    public RoundImageView img;
    public TextView tv_name, tv_distance, btn_focus;
    public ImageView img_sex;

    public LinearLayout ll_nums;
    public TextView tv_fan, tv_jidi, tv_hd;

    public RelativeLayout padding;


    public FansViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_fans_layout);

        img = $(R.id.img_head);
        tv_name = $(R.id.tv_name);
        tv_distance = $(R.id.tv_distance);
        img_sex = $(R.id.img_sex);
        btn_focus = $(R.id.btn_focus);

        ll_nums = $(R.id.ll_nums);
        tv_fan = $(R.id.tv_num_fans);
        tv_jidi = $(R.id.tv_num_jidi);
        tv_hd = $(R.id.tv_num_huodong);

    }


    @Override
    public void setData(FansItem item) {
        // The button shows the item's status text. It is fully opaque only when that text is "关注"
        // and half transparent otherwise, and the same rule is applied again after each follow
        // call.
        btn_focus.setText(item.getStatus());
        btn_focus.setAlpha(item.getStatus().equals("关注") ? 1.0f : 0.5f);
        Glide.with(getContext()).load(item.avatar).placeholder(R.mipmap.meeting_head).into(img);
        tv_name.setText(item.getNickname());
        // Distance is truncated to whole metres. Above 1000 it is replaced by whole thousands
        // using integer division, e.g. 2500.7 becomes 2500 and then "2千米", while exactly 1000
        // stays "1000米".
        tv_distance.setText((int) (item.distance) + "米");
        if ((int) (item.distance) > 1000) {
            tv_distance.setText((int) (item.distance) / 1000 + "千米");
        }

        // Only "男" and "女" select an icon and a matching blue or pink style for the count chips;
        // any other value, including null, hides the icon.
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
        } else {
            img_sex.setVisibility(View.GONE);
        }


        // Padding is set after the backgrounds because assigning a background drawable can replace
        // a view's padding with the drawable's own; the values are in pixels.
        tv_fan.setPaddingRelative(20, 10, 20, 10);
        tv_jidi.setPaddingRelative(20, 10, 20, 10);
        tv_hd.setPaddingRelative(20, 10, 20, 10);


        // A distance of exactly -1.0 switches the row from the distance text to the counts strip.
        // There each chip with a zero count is hidden, e.g. 3 fans, 0 bases and 1 activity show
        // two chips.
        if (item.distance == -1.0) {
            tv_distance.setVisibility(View.GONE);
            ll_nums.setVisibility(View.VISIBLE);
            tv_fan.setText("粉丝 " + item.fansNum);
            tv_jidi.setText("基地 " + item.activityBaseNum);
            tv_hd.setText("活动 " + item.groupNum);

            if (item.fansNum == 0) {
                tv_fan.setVisibility(View.GONE);
            } else {
                tv_fan.setVisibility(View.VISIBLE);
            }
            if (item.fansNum == 0) {
                tv_fan.setVisibility(View.GONE);
            } else {
                tv_fan.setVisibility(View.VISIBLE);
            }
            if (item.activityBaseNum == 0) {
                tv_jidi.setVisibility(View.GONE);
            } else {
                tv_jidi.setVisibility(View.VISIBLE);
            }
            if (item.groupNum == 0) {
                tv_hd.setVisibility(View.GONE);
            } else {
                tv_hd.setVisibility(View.VISIBLE);
            }

        } else {
            tv_distance.setVisibility(View.VISIBLE);
            ll_nums.setVisibility(View.GONE);
        }


        // The listener closes over this bind's item and is replaced on every bind, so the request
        // and the status update target the item now shown.
        btn_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiService.getInstance().follow(item.code)
                        .subscribe(followResult -> {
                            item.fanStatus = followResult.fanStatus;
                            btn_focus.setText(item.getStatus());
                            btn_focus.setAlpha(item.getStatus().equals("关注") ? 1.0f : 0.5f);
                        }, err -> {
                            // A failure leaves the item unchanged and only shows the error
                            // message.
                            ToastUtils.showLong(err.getMessage());
                        });
            }
        });
        // Hides the follow button on the signed-in user's own row by comparing codes.
        // getUserInfo() must return a profile here, because its code is read directly.
        if (item.code.equals(AccountManager.getInstance().getUserInfo().code))
            btn_focus.setVisibility(View.GONE);
        else
            btn_focus.setVisibility(View.VISIBLE);


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on one's own avatar only shows a toast. Any other user's profile is first
                // fetched from the server, so the card shows that data rather than the row's copy.
                if (!item.code.equals(AccountManager.getInstance().getUserInfo().code))
                    getuserinfoAndShowDialog(item);
                else
                    ToastUtils.showLong("您不能和自己聊天");
            }
        });

    }

    /**
     * Loads the profile for the row's code and opens the card on success. On error only a short
     * toast appears and no dialog opens.
     */
    private void getuserinfoAndShowDialog(FansItem fansItem) {
        ApiService.getInstance().fetchUserinfo(fansItem.code)
                .subscribe(userInfoItem -> {
                    showUserDialog(userInfoItem, fansItem);
                }, err -> {
                    ToastUtils.showShort(err.getMessage());
                });
    }

    /**
     * fansItem is the fetched profile that fills the card, and rowItem is the row's bound item.
     * The blacklist and follow labels are taken from the profile's state when the card is built.
     */
    private void showUserDialog(FansItem fansItem, FansItem rowItem) {
        LDialog lDialog = new LDialog(getContext(), R.layout.layout_card);
        lDialog.with()
                .setBgRadius(20)
                .setWidthRatio(0.8f)
                .setHeightRatio(0.7f)
                .setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)
                .setText(R.id.tv_dia_name, fansItem.getNickname())
                .setText(R.id.tv_im_id, "ID:" + fansItem.userId)
                .setText(R.id.tv_dia_sign, fansItem.autograph)
                .setVisible(R.id.tv_dia_sign, !StringUtils.isEmpty(fansItem.autograph))
                .setVisible(R.id.ll_2btns, true)
                .setText(R.id.tv_add_black, fansItem.getBlackStr())
                .setText(R.id.tv_confirm, fansItem.getStatus())
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog dialog) {
                        if (v.getId() == R.id.img_dia_close) {
                            dialog.cancel();
                        } else if (v.getId() == R.id.tv_cancel) {
                            // Report closes the card and then opens ReportActivity with the user's
                            // code. The holder's context must be a QcBaseActivity, because it is
                            // cast directly.
                            dialog.cancel();
                            //举报
                            ((QcBaseActivity) getContext()).jump(ReportActivity.class,
                                    new JumpParameter().put("JUMP_FROM_REPORT_USER", fansItem.code));
                        } else if (v.getId() == R.id.tv_confirm) {
                            // The card closes before the follow request finishes, so the result
                            // updates the row's button, not the closed card.
                            dialog.cancel();
                            //关注
                            ApiService.getInstance().follow(fansItem.code)
                                    .subscribe(followResult -> {
                                        // The row's item gets the new status too, as the row's
                                        // own button does, so a rebind and the row's tap see it.
                                        fansItem.fanStatus = followResult.fanStatus;
                                        rowItem.fanStatus = followResult.fanStatus;
                                        btn_focus.setText(fansItem.getStatus());
                                        btn_focus.setAlpha(fansItem.getStatus().equals("关注") ? 1.0f : 0.5f);
                                    }, err -> {
                                        ToastUtils.showShort(err.getMessage());
                                    });
                        } else if (v.getId() == R.id.tv_add_black) {
                            //拉黑
                            ApiService.getInstance().addUser2Blacklist(fansItem.code)
                                    .subscribe(baseData -> {
                                        // The message is chosen from the fetched profile's
                                        // isBlack, which this handler never updates, so it
                                        // reflects the user's state when the card was loaded.
                                        if (fansItem.isBlack)
                                            ToastUtils.showShort("解除黑名单成功");
                                        else
                                            ToastUtils.showShort("加入黑名单成功");
                                    }, err -> ToastUtils.showShort(err.getMessage()));
                            // The card is cancelled right after the request is sent, without
                            // waiting for its result.
                            dialog.cancel();
                        }
                    }
                }, R.id.img_dia_close, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_add_black);
        // Views outside the builder chain are filled afterwards: the avatar as a circle crop, and
        // the sex row shown only for "男" or "女".
        ImageView img_head = lDialog.getView(R.id.img_dia_head);
        Glide.with(getContext()).load(fansItem.avatar).circleCrop()
                .placeholder(R.mipmap.meeting_head)
                .into(img_head);

        ImageView imgSEX = lDialog.getView(R.id.img_sex);
        RelativeLayout rl_sex = lDialog.getView(R.id.rl_sex);
        if ("男".equals(fansItem.sex)) {
            rl_sex.setVisibility(View.VISIBLE);
            imgSEX.setImageResource(R.mipmap.sex_boy);
        } else if ("女".equals(fansItem.sex)) {
            rl_sex.setVisibility(View.VISIBLE);
            imgSEX.setImageResource(R.mipmap.sex_girl);
        } else {
            rl_sex.setVisibility(View.GONE);
        }

        lDialog.show();
        // Tapping outside the card dismisses it, as the close button does.
        lDialog.setCanceledOnTouchOutside(true);

    }


    /**
     * Splits a comma-separated id string, e.g. "a,b" into two ids, and adds them to the IM SDK's
     * blacklist. Success does nothing further, and a failure shows the error code and description
     * in a toast.
     */
    private void addBlack(String mId) {
        String[] idStringList = mId.split(",");
        List<String> idList = new ArrayList<>();
        for (String id : idStringList) {
            idList.add(id);
        }
        V2TIMManager.getFriendshipManager().addToBlackList(idList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }
        });
    }

}
