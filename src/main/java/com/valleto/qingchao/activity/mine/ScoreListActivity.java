/*
 * Shows the user's credit score records as a paged list inside the fans layout. onRefresh clears
 * the adapter and fills it with the first response. onLoadMore appends the next page, fetched by
 * passing lastItemCode, the code of the last record received so far. When a response reports no
 * further pages, the load-more footer is paused and the cursor is left unchanged.
 */
package com.valleto.qingchao.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.ScoreDetailAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_fans)
public class ScoreListActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private ScoreDetailAdapter adapter;
    /**
     * Paging cursor, set only when a response has hasNext: a page ending with code "c" and hasNext
     * true makes the next onLoadMore pass "c".
     */
    private String lastItemCode;
    private String mFrom;
    private FansItem mFanItem;
    private int huoDongType=0;
    private TextView tv_title_label;

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        tv_title.setText("信用分明细");
        tv_title_label = findViewById(R.id.tv_title_label);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ScoreDetailAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        // Scrolling to the footer calls onLoadMore; view_nomore is shown once loading stops.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
        // The first load starts here in initViews, before initDatas runs.
        onRefresh();
        // The reused layout's title label is hidden for this screen.
        findViewById(R.id.tv_title_label).setVisibility(View.GONE);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {
    }

    @Override
    public void onRefresh() {
        ApiService.getInstance().fetchMyCreditScoreRecords("").subscribe(scoreResult->{
            // A refresh replaces the whole list rather than appending to it.
            adapter.clear();
            adapter.addAll(scoreResult.data);
            adapter.notifyDataSetChanged();
            if(!scoreResult.hasNext){
                adapter.pauseMore();
            } else{
                lastItemCode = scoreResult.data.get(scoreResult.data.size()-1).code;
            }
        },err->{
            // A failed refresh shows the error view in place of the list.
            recyclerView.showError();
            toast(err.getMessage());
        });
    }

    @Override
    public void onLoadMore() {
        ApiService.getInstance().fetchMyCreditScoreRecords(lastItemCode).subscribe(scoreResult->{
            adapter.addAll(scoreResult.data);
            adapter.notifyDataSetChanged();
            if(!scoreResult.hasNext){
                adapter.pauseMore();
            } else{
                lastItemCode = scoreResult.data.get(scoreResult.data.size()-1).code;
            }
        },err->{
            // The footer pauses rather than loading for good; a pull to refresh starts again.
            adapter.pauseMore();
            toast(err.getMessage());
        });
    }
}
