/*
 * Fills an activity row from a HuoDongItem with a title, the content, a participant count, the
 * first image and a category name. Unlike HdbdViewHolder, it has no status line and never changes
 * the visibility of ll_nums.
 */
package com.valleto.qingchao.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.view.banner.RoundImageView;

public class HdxsViewHolder extends BaseViewHolder<HuoDongItem> {
    public TextView tv_index;
    public RoundImageView img_head;
    public TextView tv_name;
    public TextView tv_content;
    public TextView tv_nums;
    public LinearLayout ll_nums;
    public TextView tv_type;

    public RelativeLayout padding;

    public HdxsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_hdxs_layout);

        tv_index = $(R.id.tv_index);
        img_head = $(R.id.img_head);
        tv_name = $(R.id.tv_name);
        tv_content = $(R.id.tv_content);
        tv_nums = $(R.id.tv_nums);
        ll_nums = $(R.id.ll_nums);
        tv_type = $(R.id.tv_type);
    }

    @Override
    public void setData(HuoDongItem item) {
        tv_name.setText(item.subject);
        tv_content.setText(item.content);
        // Back to the plain count style, since holders are recycled.
        ll_nums.setBackground(null);
        ll_nums.setPaddingRelative(0, 0, 0, 0);

        // A total of -1 gives "不限". A positive total reached by joinNum gives "已满员" on a
        // light-blue background with 10px side padding. Otherwise the text is joinNum/total, so 3
        // joined of 10 shows "3/10".
        if (item.total == -1) {
            tv_nums.setText("不限");
        } else if (item.total > 0 && (item.total == item.joinNum)) {
            tv_nums.setText("已满员");
            ll_nums.setBackground(getContext().getResources().getDrawable(R.drawable.light_blue_round_btn_bg_small_r_3));
            ll_nums.setPaddingRelative(10, 0, 10, 0);
        } else {
            tv_nums.setText(item.joinNum + "/" + item.total);
        }

        // Only the first image is used. A null or empty list clears the image and any pending
        // load, since holders are recycled.
        if(item.imageList != null && item.imageList.size() > 0){
            Glide.with(getContext())
                    .load(item.imageList.get(0))
                    .into(img_head);
        }else{
            Glide.with(getContext()).clear(img_head);
        }
        // A null categoryName leaves the label empty, because TextView shows null text as an empty
        // string.
        tv_type.setText(item.categoryName);
    }
}
