/*
 * Lists jidi entries in a two-column grid with pull-to-refresh and paged loading, filtered by four
 * tabs. Each tab maps to a numeric type kept in jidiType; selecting a tab restyles its text and
 * reloads from page one. onRefresh and onLoadMore share pageNum: refresh resets it to 1 and
 * replaces the adapter contents, load-more appends the next page, and both advance pageNum from
 * the page number the server returns. Only type 2 sends the current city from MyLocationManager.
 * Tapping an item opens JiDiDetailActivity with that item's code, and every onResume reloads the
 * first page.
 */
package com.valleto.qingchao.activity.jidi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.manager.MyLocationManager;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_hot_huodong)
public class JiDiActivity extends QcBaseActivity
        implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private JidiAdapter adapter;
    private TextView tv_city;
    private ImageView line_city;
    private TextView tv_rq;
    private ImageView line_rq;
    private TextView tv_focus;
    private ImageView line_focus;

    /**
     * Type sent to jidiList. It is set from tabsIndex whenever a tab is selected and starts as 1
     * for the first tab.
     */
    private int jidiType=0;

    /**
     * Next page to request. onRefresh resets it to 1, and each successful response sets it to the
     * returned page number plus one.
     */
    private int pageNum = 1;
    int pageSize = 10;


    @Override
    public void initViews() {
        super.initViews();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);


        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new JidiAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item's code travels under "JIDI_DETAIL_CODE", which the detail screen reads.
                jump(JiDiDetailActivity.class, new JumpParameter().put("JIDI_DETAIL_CODE", adapter.getItem(position).code));
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        //刷新
        recyclerView.setRefreshListener(this);


        TabLayout tabLayout = findViewById(R.id.tab_layout);

        //标签标题
        String[] tabs = new String[]{"人气", "同城", "关注", "全部"};
        tabLayout.addTab(tabLayout.newTab().setText(tabs[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[2]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[3]));


        // Maps tab position to type: position 0 (人气) gives 1, 1 (同城) gives 2, 2 (关注) gives 3, 3
        // (全部) gives 0. onRefresh and onLoadMore test for type 2 to send a city, so this table and
        // that test have to change together.
        final int[] tabsIndex = new int[]{1, 2, 3, 0};

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets its custom layout the first time it is selected or unselected, so the
                // android.R.id.text1 lookup below finds a TextView.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tvTabSelect = tab.getCustomView().findViewById(android.R.id.text1);
                tvTabSelect.setTextAppearance(JiDiActivity.this, R.style.TabLayoutTextSelected);
                jidiType = tabsIndex[tab.getPosition()];
                // Reloads page one for the new type; onRefresh clears the adapter before adding
                // the results.
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tvTabSelect = tab.getCustomView().findViewById(android.R.id.text1);
                tvTabSelect.setTextAppearance(JiDiActivity.this, R.style.TabLayoutTextUnSelected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabLayout selects the first tab as it is added, before this listener exists, so the
        // selected style and type 1 are applied here by hand to match what onTabSelected would
        // have done.
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
        }
        TextView tvTabSelect = tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        tvTabSelect.setTextAppearance(JiDiActivity.this, R.style.TabLayoutTextSelected);
        jidiType = 1;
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
        String cityName = "";

        // Only type 2, the 同城 tab, filters by city; every other type sends an empty string.
        if (jidiType==2){
            cityName = MyLocationManager.getInstance().city;
        }else{
            cityName = "";
        }

        pageNum=1;

        ApiService.getInstance().jidiList(cityName, jidiType, pageNum, pageSize).subscribe(result -> {
            //请求成功后的操作
            adapter.clear();
            adapter.addAll(result.data);
            adapter.notifyDataSetChanged();

            // pageNum is still 1 at this point. Example: with totalPages 1 the footer is paused;
            // with totalPages 3 pageNum becomes 2 and load-more stays active.
            if (pageNum >= result.totalPages) {
                adapter.pauseMore();
            } else {
                pageNum = result.pageNum + 1;
            }
        }, ex -> {
            //请求失败后的操作
            toast(ex.getMessage());
        });

    }


    @Override
    public void onLoadMore() {
        String cityName = "";

        if (jidiType==2){
            cityName = MyLocationManager.getInstance().city;
        }else{
            cityName = "";
        }

        ApiService.getInstance().jidiList(cityName, jidiType, pageNum, pageSize).subscribe(result -> {
            //请求成功后的操作
            adapter.addAll(result.data);

            // Example with totalPages 3: the response for page 2 sets pageNum to 3 and leaves
            // load-more active, and the response for page 3 sets it to 4 and pauses the footer.
            pageNum = result.pageNum + 1;
            if (result.pageNum >= result.totalPages) {
                adapter.pauseMore();
            }
        }, ex -> {
            //请求失败后的操作
            toast(ex.getMessage());
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the first page whenever the screen returns to the front. This includes the first
        // start, because initDatas does not load anything.
        onRefresh();
    }
}
