/*
 * Lists the activities the user hosts or joins, switching between the two with a pair of text tabs
 * and loading them with cursor paging. onRefresh starts from an empty cursor and replaces the
 * list; onLoadMore sends the code of the last loaded item, kept in lastCode, and appends. Both
 * pause load-more when the response has no next page or the request fails. The list is reloaded
 * when the screen is built, when a tab is switched and on every resume.
 */
package com.valleto.qingchao.activity.huodong;

import android.view.View;
import android.widget.ImageView;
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
import com.valleto.qingchao.adapter.HuoDongAdapter;
import com.valleto.qingchao.api.ApiService;

/**
 * 我的活动
 */
@Layout(R.layout.activity_my_huodong)
@DarkStatusBarTheme(true)
public class MyHuoDongActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private HuoDongAdapter adapter;
    /**
     * Cursor for the next page: the code of the last item loaded, updated only when the response
     * reports more pages.
     */
    private String lastCode;
    private int huoDongType = 0; // 活动类型：0：主办；1：参与
    private ImageView line_city;
    private ImageView line_rq;
    private ImageView line_focus;
    private TextView tv_join;
    private TextView tv_publish;


    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("我的活动");
        isShowStatus = true;
        tv_publish = findViewById(R.id.tv_my_publish);
        tv_join = findViewById(R.id.tv_my_join);
        // Starts on the hosted tab, matching the initial huoDongType of 0.
        tv_publish.setSelected(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HuoDongAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the item from the adapter's full data list by position to open its detail
                // screen.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", adapter.getAllData().get(position).code));
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);

        onRefresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hands UPDATE true back to the opener, so a caller that checks it in its jump callback
        // can reload.
        setResponse(new JumpParameter().put("UPDATE",true));
    }

    @Override
    public void initDatas(JumpParameter intentValue) {
        super.initDatas(intentValue);
    }

    @Override
    public void setEvents() {
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_join.setSelected(true);
                tv_publish.setSelected(false);
                // Switching type reloads from an empty cursor, so the previous type's lastCode is
                // not reused.
                huoDongType = 1;
                onRefresh();
            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_join.setSelected(false);
                tv_publish.setSelected(true);
                huoDongType = 0;
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // An empty cursor asks for the first page; the result replaces whatever the list held.
        ApiService.getInstance().myHuoDongList(huoDongType, "").subscribe(huoDongResult -> {
                        adapter.clear();
                        adapter.addAll(huoDongResult.data);
                        adapter.notifyDataSetChanged();
                        if (!huoDongResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            // Keeps the last item's code as the cursor passed to onLoadMore.
                            lastCode = huoDongResult.data.get(huoDongResult.data.size() - 1).code;
                        }
                }
                , throwable -> {
                        toast(throwable.getMessage());
                        // Load-more is paused on failure as well as on the last page.
                        adapter.pauseMore();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the front, e.g. after the detail screen closes;
        // any exception thrown while starting the request is ignored.
        try {
            onRefresh();
        }catch (Exception e){

        }
    }

    @Override
    public void onLoadMore() {
        // Continues from lastCode with the current type; the new page is appended without
        // clearing.
        ApiService.getInstance().myHuoDongList(huoDongType, lastCode).subscribe(huoDongResult -> {
                        adapter.addAll(huoDongResult.data);
                        adapter.notifyDataSetChanged();
                        if (!huoDongResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            lastCode = huoDongResult.data.get(huoDongResult.data.size() - 1).code;
                        }
                }
                , throwable -> {
                        toast(throwable.getMessage());
                        adapter.pauseMore();
                });
    }
}
