/*
 * Binds each BannerData page to one image, loaded with Glide from its imagePath. Every page uses
 * the same layout.
 */
package com.valleto.qingchao.activity.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valleto.qingchao.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 首页 banner：每页一张图
 */
public class MultiViewTypesAdapter extends BaseBannerAdapter<BannerData> {

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_banner_page;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerData> holder, BannerData data, int position, int pageSize) {
        // The root view of item_banner_page is cast to ImageView, so that layout's root must be an
        // ImageView.
        Glide.with(holder.itemView).load(data.getImagePath()).into((ImageView) holder.itemView);
    }
}
