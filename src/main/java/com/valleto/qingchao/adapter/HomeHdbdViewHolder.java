/*
 * Inflates item_home_bangdan_layout for an HdbdItem row. setData writes nothing, so every row
 * shows the layout exactly as inflated.
 */
package com.valleto.qingchao.adapter;

import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.bean.HdbdItem;

public class HomeHdbdViewHolder extends BaseViewHolder<HdbdItem> {
    public HomeHdbdViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_bangdan_layout);
    }

    @Override
    public void setData(HdbdItem item) {
    }
}
