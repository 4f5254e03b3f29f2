/*
 * Shows one credit score change: the content as the title, the remark as the detail, the creation
 * time and the signed score.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.R;
import com.valleto.qingchao.bean.ScoreItem;

public class ScoreDetailViewHolder extends BaseViewHolder<ScoreItem> {
    public TextView tv_title, tv_time, tv_detail, tv_score;
    public RelativeLayout padding;

    public ScoreDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_score_detail_layout);
        tv_title = $(R.id.tv_title);
        tv_detail = $(R.id.tv_detail);
        tv_time = $(R.id.tv_time);
        tv_score = $(R.id.tv_score);
    }

    @Override
    public void setData(final ScoreItem item) {
        tv_title.setText(item.content);
        tv_detail.setText(item.remark);
        tv_time.setText(item.getCreateTime());
        // Positive scores get an explicit plus sign, while zero and negative scores print as they
        // are: 5 gives "+5", 0 gives "0", and -3 gives "-3".
        if (item.preCreditScore > 0) {
            tv_score.setText("+" + item.preCreditScore);
        } else {
            tv_score.setText("" + item.preCreditScore);
        }

        // The detail line is hidden when the remark is null or empty, so no blank line is left in
        // the row.
        if (StringUtils.isEmpty(item.remark)) {
            tv_detail.setVisibility(View.GONE);
        } else {
            tv_detail.setVisibility(View.VISIBLE);
        }
    }


}
