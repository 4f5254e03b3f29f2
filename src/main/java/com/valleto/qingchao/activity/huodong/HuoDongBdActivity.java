/*
 * Shows a paged ranking list of activities for one category at a time, with a row of category tabs
 * above it. Categories come from the list cached on MyManager, or are fetched first when that list
 * is empty. Both paths build one tab per category, pick the tab whose code matches the
 * CHECK_BD_INDEX parameter (else the first) and click it programmatically. A tab click stores the
 * category code in huoDongCate and calls onRefresh, which reloads page 1; onLoadMore then appends
 * the page held in pageNum. The tab listener relies on selectedTab being set before any tab is
 * clicked.
 */
package com.valleto.qingchao.activity.huodong;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.HdbdAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.manager.MyManager;

import java.util.ArrayList;

/**
 * 活动榜单
 */
@Layout(R.layout.activity_huodong_bd)
@DarkStatusBarTheme(true)
public class HuoDongBdActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private HorizontalScrollView scrollView;
    /**
     * Next page to request in onLoadMore; reset to 1 by onRefresh and advanced after each loaded
     * page that is not the last.
     */
    private int pageNum;
    /**
     * Category code sent to fetchBangDan; starts at "2" until a tab or label click replaces it
     * with a category's code.
     */
    private String huoDongCate = "2";
    private EasyRecyclerView recyclerView;
    private HdbdAdapter adapter;
    private LabelsView labels;
    private LinearLayout ll_labels;
    /**
     * Tab views in category order, so a tab's tag, its index here and its index in
     * bangDanCategortyList all match.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();
    private TextView selectedTab;
    /**
     * Index of the tab to preselect; set while building tabs when a category code equals
     * CHECK_BD_INDEX, otherwise it stays 0.
     */
    private int typeIndex = 0;
    private View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the already selected tab does nothing, so a category is not reloaded twice.
            // selectedTab must be non-null here, which is why both tab-building paths assign it
            // before calling performClick.
            if (!v.isSelected()) {
                selectedTab.setSelected(false);
                v.setSelected(true);
                selectedTab = (TextView) v;
                int index = (int) v.getTag();
                // Scrolls the tab row to the tab index times 150 pixels, e.g. tab 3 scrolls to x =
                // 450.
                scrollView.smoothScrollTo(index * 150, 0);
                // The tag holds the position in the shared category list, so the code is read from
                // the same list the tabs were built from.
                huoDongCate = MyManager.getInstance().bangDanCategortyList.get(index).code;
                onRefresh();
            }
        }
    };


    @Override
    public void initViews() {
        super.initViews();
        scrollView = findViewById(R.id.scrollView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        labels = findViewById(R.id.labels);
        tv_title.setText("活动榜单");
        ll_labels = findViewById(R.id.ll_labels);
        labels.setLabelGravity(Gravity.CENTER);
        // Fills the label view from the cached list, which may still be empty here;
        // fetchBangDanCategorty refills it once categories arrive.
        labels.setLabels(MyManager.getInstance().bangDanCategortyList, new LabelsView.LabelTextProvider<CategoryItem>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                return data.name;
            }
        });
        labels.setSelects(0);
        // Clears any previously inflated tabs so rebuilding does not duplicate them.
        ll_labels.removeAllViews();
        tabs.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new HdbdAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen for the tapped item's code and reloads the list from
                // page 1 when that screen answers with UPDATE true.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", adapter.getItem(position).code), jumpResponse -> {
                  if (jumpResponse.getBoolean("UPDATE")){
                      onRefresh();
                  }
                });
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);

        // With no cached categories the tabs are built asynchronously in fetchBangDanCategorty;
        // otherwise they are built right away from the cache.
        if (MyManager.getInstance().bangDanCategortyList.size() == 0) {
            fetchBangDanCategorty();
        } else {
            for (int i = 0; i < MyManager.getInstance().bangDanCategortyList.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(this).inflate(R.layout.item_tab_lable, null);
                view.setLayoutParams(lp);
                ll_labels.addView(view);
                TextView tab = view.findViewById(R.id.tv_label);
                tab.setText(MyManager.getInstance().bangDanCategortyList.get(i).name);
                tab.setTag(i);
                tab.setOnClickListener(tabClick);
                tabs.add(tab);
                // Matches by category code, not by position; if several codes match, the last one
                // wins.
                if (MyManager.getInstance().bangDanCategortyList.get(i).code.equals(getParameter().getString("CHECK_BD_INDEX"))){
                    typeIndex = i;
                }
            }
            // Clears the preselected tab so the isSelected check in tabClick passes; performClick
            // then selects it, scrolls to it, sets huoDongCate and loads the first page.
            tabs.get(typeIndex).setSelected(false);
            selectedTab = tabs.get(typeIndex);
            tabs.get(typeIndex).performClick();
        }
        // Repeats the scroll 200 ms later, reading typeIndex at that time, so the tab row ends at
        // typeIndex times 150 pixels.
        runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(typeIndex * 150, 0);
            }
        }, 200);
    }

    private void fetchBangDanCategorty() {
        // Requests categories with argument 4 and caches the result on MyManager so later openings
        // of this screen skip the request.
        ApiService.getInstance().fetchBangDanCategorty(4).subscribe(categoryResult -> {
                        MyManager.getInstance().bangDanCategortyList = categoryResult;
                        labels.setLabels(MyManager.getInstance().bangDanCategortyList, new LabelsView.LabelTextProvider<CategoryItem>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                                return data.name;
                            }
                        });
                        labels.setSelects(0);
                        ll_labels.removeAllViews();
                        tabs.clear();
                        for (int i = 0; i < categoryResult.size(); i++) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            View view = LayoutInflater.from(HuoDongBdActivity.this).inflate(R.layout.item_tab_lable, null);
                            view.setLayoutParams(lp);
                            ll_labels.addView(view);
                            TextView tab = view.findViewById(R.id.tv_label);
                            tab.setText(categoryResult.get(i).name);
                            tab.setTag(i);
                            tab.setOnClickListener(tabClick);
                            // The server's selection flags are applied here. Every tab is then
                            // reset below, and the preselected one selected through tabClick.
                            tab.setSelected(categoryResult.get(i).isSelected);
                            tabs.add(tab);
                            // Same code match as in initViews, so the preselected tab is chosen
                            // the same way on both paths.
                            if (categoryResult.get(i).code.equals(getParameter().getString("CHECK_BD_INDEX"))){
                                typeIndex = i;
                            }
                        }
                        for (TextView tab : tabs) tab.setSelected(false);
                        selectedTab = tabs.get(typeIndex);
                        tabs.get(typeIndex).performClick();
                }
                , throwable -> toast(throwable.getMessage()));
    }

    private void loadHdBdData() {
    }

    @Override
    public void initDatas(JumpParameter intentValue) {
        super.initDatas(intentValue);
    }

    @Override
    public void setEvents() {
        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
            }
        });
        labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The label position indexes the shared category list, which holds the same items
                // the labels were set from.
                huoDongCate = MyManager.getInstance().bangDanCategortyList.get(position).code;
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The request always asks for page 1 directly; pageNum is reset here so a later load-more
        // starts from page 2 once the response shows more pages.
        pageNum = 1;
        ApiService.getInstance().fetchBangDan(huoDongCate, 1, 10).subscribe(huoDongResult -> {
                        // Clears the old rows first, so switching category replaces the list
                        // instead of appending to it.
                        adapter.clear();
                        if (huoDongResult.data.size() > 0) {
                            adapter.addAll(huoDongResult.data);
                        }
                        adapter.notifyDataSetChanged();
                        // When the server's pageNum reaches totalPages, e.g. page 1 of 1,
                        // load-more is paused; otherwise pageNum moves to 2 for the next
                        // onLoadMore.
                        if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                            adapter.pauseMore();
                        } else {
                            pageNum++;
                        }
                }
                , throwable -> toast(throwable.getMessage()));
    }

    @Override
    public void onLoadMore() {
        // Appends the page held in pageNum; pageNum is advanced only after a successful response,
        // so a failed request asks for the same page next time.
        ApiService.getInstance().fetchBangDan(huoDongCate, pageNum, 10).subscribe(huoDongResult -> {
                adapter.addAll(huoDongResult.data);
                adapter.notifyDataSetChanged();
                if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                    adapter.pauseMore();
                } else {
                    pageNum++;
                }
        }
        , throwable -> toast(throwable.getMessage()));
    }
}
