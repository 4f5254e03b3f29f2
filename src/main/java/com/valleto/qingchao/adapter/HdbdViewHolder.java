/*
 * Fills an activity row from a HuoDongItem with a title, the content, a participant count, the
 * first image and a status line. setData restores its defaults before applying the item. tv_index
 * is not touched here; HdbdAdapter sets it after this method runs.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.view.banner.RoundImageView;

public class HdbdViewHolder extends BaseViewHolder<HuoDongItem> {
    public TextView tv_index;//排行
    public RoundImageView img_head;
    public TextView tv_name;
    public TextView tv_content;
    public TextView tv_nums;
    public LinearLayout ll_nums;
    public RelativeLayout rl_activity_status;
    public ImageView img_point;
    public TextView tv_hd_status;

    public RelativeLayout padding;

    public HdbdViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_hdbd_layout);

        tv_index = $(R.id.tv_index);
        img_head = $(R.id.img_head);
        tv_name = $(R.id.tv_name);
        tv_content = $(R.id.tv_content);
        tv_nums = $(R.id.tv_nums);
        ll_nums = $(R.id.ll_nums);
        rl_activity_status = $(R.id.rl_activity_status);
        img_point = $(R.id.img_point);
        tv_hd_status = $(R.id.tv_hd_status);
    }

    @Override
    public void setData(HuoDongItem item) {
        // Reset to visible, and to the plain count style, on every bind because holders are
        // recycled.
        ll_nums.setVisibility(View.VISIBLE);
        ll_nums.setBackground(null);
        ll_nums.setPaddingRelative(0, 0, 0, 0);
        tv_name.setText(item.subject);
        tv_content.setText(item.content);

        // A total of -1 shows "不限". A positive total equal to joinNum shows "已满员" on a light-blue
        // background with 10px side padding. Anything else shows joinNum/total, so 5 and 20 give
        // "5/20". Because of the total > 0 guard, a total of 0 with joinNum 0 falls through to
        // "0/0".
        if (item.total == -1) {
            tv_nums.setText("不限");
        } else if (item.total > 0 && (item.total == item.joinNum)) {
            tv_nums.setText("已满员");
            ll_nums.setBackground(getContext().getResources().getDrawable(R.drawable.light_blue_round_btn_bg_small_r_3));
            ll_nums.setPaddingRelative(10, 0, 10, 0);
        } else {
            tv_nums.setText(item.joinNum + "/" + item.total);
        }

        // Only the first image is loaded. A null or empty list clears the image and any pending
        // load, since holders are recycled.
        if(item.imageList != null && item.imageList.size() > 0){
            Glide.with(getContext())
                    .load(item.imageList.get(0))
                    .into(img_head);
        }else{
            Glide.with(getContext()).clear(img_head);
        }

        //activityType为0时按signStatus显示报名状态
        if(item.activityType == 0){
            rl_activity_status.setVisibility(View.VISIBLE);
            if(item.signStatus == 0){
                img_point.setBackgroundResource(R.drawable.point_blue);
                tv_hd_status.setText("报名中");
            }else if(item.signStatus == 1){
                img_point.setBackgroundResource(R.drawable.point_green);
                tv_hd_status.setText("报名成功");
            }else if(item.signStatus == 2){
                img_point.setBackgroundResource(R.drawable.point_red);
                tv_hd_status.setText("报名失败");
            }else{
                rl_activity_status.setVisibility(View.GONE);
            }
        }else if(item.activityType == 1){
            rl_activity_status.setVisibility(View.VISIBLE);
            tv_hd_status.setText(item.actDesc);
            img_point.setBackgroundResource(R.drawable.point_grey);
        }else{
            rl_activity_status.setVisibility(View.GONE);
        }
    }
}
