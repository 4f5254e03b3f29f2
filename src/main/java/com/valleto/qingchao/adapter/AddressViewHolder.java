/*
 * Binds one PoiBean to a place row: a check mark for the selected entry, the title, and an address
 * line that joins getCityName, getAd and getSnippet with no separator.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.publish.map.bean.PoiBean;

public class AddressViewHolder extends BaseViewHolder<PoiBean> {

    public TextView tv_title;
    public TextView tv_address;
    public ImageView iv_checked;

    public AddressViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_select_address);

        tv_title = $(R.id.tv_title);
        tv_address = $(R.id.tv_address);
        iv_checked = $(R.id.iv_checked);
    }

    @Override
    public void setData(PoiBean data) {
        // INVISIBLE keeps the mark's space, so titles stay aligned whether or not a row is
        // selected.
        if (data.isSelected()) iv_checked.setVisibility(View.VISIBLE);
        else iv_checked.setVisibility(View.INVISIBLE);

        // Rows flagged isLoc show only the title; the address text is still set below but is not
        // displayed.
        if (data.isLoc()) tv_address.setVisibility(View.GONE);
        else tv_address.setVisibility(View.VISIBLE);

        tv_title.setText(data.getTitleName());
        tv_address.setText(data.getCityName() + data.getAd() + data.getSnippet());
    }
}
