/*
 * Lists activities in four tabs whose positions map through tabsIndex to the huoDongType sent to
 * huoDongList. Selecting a tab stores the type and calls onRefresh, which loads page 1. onLoadMore
 * then appends the page held in pageNum, ten items at a time. Only the same-city type, 2, sends
 * the current city from MyLocationManager; the other types send an empty city, and no category is
 * sent. Tapping an item opens HdDetailActivity with its code.
 */
package com.valleto.qingchao.activity.huodong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.HuoDongAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.HuoDongResult;
import com.valleto.qingchao.manager.MyLocationManager;

import rx.functions.Action1;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_hot_huodong)
public class HotHuoDongActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private HuoDongAdapter adapter;
    private TextView tv_focus;
    private TextView tv_city;
    private TextView tv_rq;
    private ImageView line_focus;
    private ImageView line_city;
    private ImageView line_rq;


    private int huoDongType = 1;// 1热门,2同城,3关注,0全部
    /**
     * Next page for onLoadMore. onRefresh resets it to 1, and each answer moves it on.
     */
    private int pageNum = 1;

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(HotHuoDongActivity.this));
        adapter = new HuoDongAdapter(HotHuoDongActivity.this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the item from getAllData by the clicked position.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", adapter.getAllData().get(position).code));
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
        String[] tabs = {"热门", "同城", "关注", "全部"};
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(tabs[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[2]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[3]));


        // Tab positions 0 to 3 become types 1, 2, 3 and 0; for example, the last tab requests type
        // 0.
        int[] tabsIndex = {1, 2, 3, 0};// 1热门,2同城,3关注,0全部
        // Each selection restyles the tab and reloads page 1 for its type, replacing the previous
        // type's pages.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(HotHuoDongActivity.this, R.style.TabLayoutTextSelected);
                HotHuoDongActivity.this.huoDongType = tabsIndex[tab.getPosition()];
                HotHuoDongActivity.this.onRefresh();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(HotHuoDongActivity.this, R.style.TabLayoutTextUnSelected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 was selected automatically when it was added, before the listener existed. It is
        // styled here, and its first load is started by hand below.
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
        }
        TextView textView = tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(HotHuoDongActivity.this, R.style.TabLayoutTextSelected);

        // Matches tab 0 in tabsIndex, so the first load agrees with the selected tab.
        huoDongType =1;
        onRefresh();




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

        // For example, type 2 sends the located city, while types 0, 1 and 3 send an empty string.
        String city = "";
        if (huoDongType == 2) {
            city = MyLocationManager.getInstance().city;
        }
        pageNum = 1;
        // Page 1 is asked for directly. The reset above keeps onLoadMore from using the previous
        // type's page count until this answer sets pageNum.
        ApiService.getInstance().huoDongList(city, "", "", huoDongType, 1, 10)
                .subscribe(new Action1<HuoDongResult>() {
                    @Override
                    public void call(HuoDongResult huoDongResult) {
                        adapter.clear();
                        adapter.addAll(huoDongResult.data);
                        adapter.notifyDataSetChanged();

                        // pageNum holds the next page to request. For example, page 1 of 3 gives
                        // 2, and load-more stays on until page 3 is in.
                        pageNum = huoDongResult.pageNum + 1;
                        if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                            adapter.pauseMore();
                        }

                    }
                }, new Action1<Throwable>() {
                    // A failed refresh leaves the current list as it is, says why, and stops
                    // load-more, whose page was reset for the new refresh.
                    @Override
                    public void call(Throwable throwable) {
                        adapter.pauseMore();
                        toast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The city rule matches onRefresh, so appended pages come from the same filter.
        String city = "";
        if (huoDongType == 2) {
            city = MyLocationManager.getInstance().city;
        }

        ApiService.getInstance().huoDongList(city, "", "", huoDongType, pageNum, 10)
                .subscribe(new Action1<HuoDongResult>() {
                    @Override
                    public void call(HuoDongResult huoDongResult) {
                        adapter.addAll(huoDongResult.data);
                        // Same rule as onRefresh: the next page is the server's page plus one,
                        // and loading stops once the server's page reaches totalPages.
                        pageNum = huoDongResult.pageNum + 1;
                        if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                            adapter.pauseMore();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        toast(throwable.getMessage());
                    }
                });
    }


}
