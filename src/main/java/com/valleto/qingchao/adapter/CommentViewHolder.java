/*
 * Fills one comment row from a CommentItem: author name, avatar, relative post time, text, a
 * creator marker, and a membership badge whose image depends on the user's type.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.bean.CommentItem;
import com.valleto.qingchao.utils.TimeUtils;
import com.valleto.qingchao.view.banner.RoundImageView;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

public class CommentViewHolder extends BaseViewHolder<CommentItem> {
    public CircleImageView img_head;
    public TextView tv_name, tv_content, tv_user_type, tv_time, tv_owner, tv_people_count;
    public ImageView img_type;
    public RelativeLayout padding;
    public RoundImageView img;


    public CommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_comment_layout);

        img_head = $(R.id.img_head);
        img_type = $(R.id.img_type);
        tv_name = $(R.id.tv_name);
        tv_content = $(R.id.tv_content);
        // In this layout the creator marker is looked up under the btn_focus id.
        tv_user_type = $(R.id.btn_focus);
        tv_time = $(R.id.tv_time);

    }


    @Override
    public void setData(CommentItem data) {
        tv_name.setText(data.nickname);
        // TimeUtils turns createTime into a span relative to now instead of showing a raw time.
        tv_time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.createTime));
        tv_content.setText(data.content);
        if (data.isCreater) {
            tv_user_type.setVisibility(View.VISIBLE);
        } else {
            tv_user_type.setVisibility(View.GONE);
        }

        // The avatar is cropped to a circle, and the default head image shows while it loads.
        Glide.with(getContext()).load(data.avatar).circleCrop().placeholder(R.mipmap.meeting_head).into(img_head);

        // The badge shows only for userStatus 1. In that case userType 0 picks the blue image and
        // any other value picks the orange one, e.g. status 1 with type 2 gives orange, and status
        // 0 hides the badge whatever the type.
        if (data.userStatus == 1) {
            if (data.userType == 0) {
                img_type.setImageResource(R.mipmap.vip_blue);
            } else {
                img_type.setImageResource(R.mipmap.vip_orange);
            }
            img_type.setVisibility(View.VISIBLE);
        } else {
            img_type.setVisibility(View.GONE);
        }
    }
}
