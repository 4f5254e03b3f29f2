/*
 * Fills one list row for a JidiItem: title, text, collection count and liked icon, an optional
 * badge and selection mark, the avatar and cover loaded with Glide, and the owner's name. When the
 * host activity's isShowStatus is set, a status row with a coloured dot shows the review state,
 * but only to the user whose code matches the item's usercode. Everyone else gets that row hidden.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.view.banner.RoundImageView;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

/**
 * Binds one JidiItem into item_jidi_layout. tv_likes_count shows the collection count, and
 * img_cover and img_head load the cover and avatar.
 */
public class JidiViewHolder extends BaseViewHolder<JidiItem> {
    public TextView tv_title, tv_user, tv_content, tv_likes_count;
    public ImageView img_cover, img_collection, img_selected, img_user_type;
    public RelativeLayout padding, rl_hd_status;
    public CircleImageView img_head;
    public RoundImageView img;
    public TextView tv_hd_status;
    public ImageView img_point;

    public JidiViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_jidi_layout);
        tv_title = $(R.id.tv_title);
        tv_user = $(R.id.tv_user_name);
        tv_content = $(R.id.tv_content);
        tv_likes_count = $(R.id.tv_likes_count);
        img_cover = $(R.id.img);
        img_head = $(R.id.img_head);
        img_user_type = $(R.id.img_type);
        img_collection = $(R.id.img_collection);
        img_selected = $(R.id.img_selected);
        rl_hd_status = $(R.id.rl_hd_status);
        tv_hd_status = $(R.id.tv_hd_status);
        img_point = $(R.id.img_point);
    }

    @Override
    public void setData(final JidiItem item) {
        tv_title.setText(item.name);
        tv_content.setText(item.content);
        if (item.collection > 0) {
            tv_likes_count.setText(item.collection + "");
            tv_likes_count.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the count takes in the layout when there
            // are no collections.
            tv_likes_count.setVisibility(View.INVISIBLE);
        }

        if (item.isCollected) {
            img_collection.setImageResource(R.mipmap.like_yes);
        } else {
            img_collection.setImageResource(R.mipmap.like);
        }

        // A badge appears only for userStatus 1 and is coloured by userType (0 blue, 1 orange);
        // any other userStatus hides it.
        if (item.userStatus == 1) {
            if (item.userType == 0) {
                img_user_type.setImageResource(R.mipmap.vip_blue);
                img_user_type.setVisibility(View.VISIBLE);
            } else if (item.userType == 1) {
                img_user_type.setImageResource(R.mipmap.vip_orange);
                img_user_type.setVisibility(View.VISIBLE);
            }
        } else {
            img_user_type.setVisibility(View.GONE);
        }

        if (item.isSelected) {
            img_selected.setVisibility(View.VISIBLE);
        } else {
            img_selected.setVisibility(View.GONE);
        }

        // The avatar is cropped to a circle and shows the meeting_head placeholder until the load
        // finishes, while the cover load has no placeholder.
        Glide.with(getContext()).load(item.avatar).circleCrop()
                .placeholder(R.mipmap.meeting_head)
                .into(img_head);
        Glide.with(getContext()).load(item.cover)
                .into(img_cover);
        tv_user.setText(item.nickname);

        // The context must be a QcBaseActivity. When isShowStatus is false this whole block is
        // skipped and rl_hd_status is not touched during the bind.
        if (((QcBaseActivity) getContext()).isShowStatus) {
            //如果需要显示活动状态
            rl_hd_status.setVisibility(View.VISIBLE);
            //若是自己创建的
            if (item.usercode.equals(AccountManager.getInstance().getUserInfo().code)) {
                //审核中
                if (item.status == 0) {
                    img_point.setBackgroundResource(R.drawable.point_blue);
                    tv_hd_status.setText("审核中");
                } else if (item.status == 1) {
                    //已过审
                    img_point.setBackgroundResource(R.drawable.point_green);
                    tv_hd_status.setText("已过审");
                } else if (item.status == 2) {
                    //未通过
                    img_point.setBackgroundResource(R.drawable.point_red);
                    tv_hd_status.setText("未通过");
                }
            } else {
                // A viewer who did not create the item never sees a status row in this holder.
                rl_hd_status.setVisibility(View.GONE);
            }
        }

    }


}
