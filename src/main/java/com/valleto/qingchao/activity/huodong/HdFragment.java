/*
 * Lists activities in a fragment of MainActivity, with one tab per hobby held by MyManager.
 * Results are filtered by the tab's category code, by the all or same-city scope, and by the
 * current city from MyLocationManager. When no hobbies are loaded yet, initViews and onRefresh
 * hand over to MainActivity.loadCategoryList instead of building tabs or fetching. loadView_Data
 * builds the tabs, takes the first hobby's code and loads page 1. After that, refreshList and
 * onLoadMore share pageNum, huoDongCate and type to page through results ten at a time, and
 * returning from a detail screen with UPDATE true reloads the list.
 */
package com.valleto.qingchao.activity.huodong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.donkingliang.labels.LabelsView;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.MainActivity;
import com.valleto.qingchao.R;
import com.valleto.qingchao.adapter.HdbdAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.bean.HuoDongResult;
import com.valleto.qingchao.manager.MyLocationManager;
import com.valleto.qingchao.manager.MyManager;

import java.util.ArrayList;

import rx.functions.Action1;

@Layout(R.layout.activity_huodong)
public class HdFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public TabLayout tabLayout;

    private MainActivity mainActivity;
    private ImageView img_option;
    private TextView tv_all;
    private TextView tv_same_city;
    private EasyRecyclerView recyclerView;
    private HdbdAdapter adapter;
    private String[] tabs = {"精选", "游玩", "美食"};
    /**
     * Next page for onLoadMore, set from each answer's page number.
     */
    private int pageNum;

    private String cityName = "";
    /**
     * Scope sent to huoDongList: 0 for all and 2 for same city, switched by tv_all and
     * tv_same_city.
     */
    private int type = 0;

    private ArrayList<String> defaultCate = new ArrayList<>();
    private ArrayList<CategoryItem> allCategory = new ArrayList<>();

    /**
     * Category code of the selected tab, taken from myHobby at the tab's position. It stays null
     * while no hobbies exist.
     */
    private String huoDongCate;
    private LabelsView labels;

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        mainActivity = (MainActivity) getActivity();
        // With no hobbies the tabs can't be built yet, so category loading is left to
        // MainActivity.
        if (MyManager.getInstance().myHobby.size() == 0) {
            mainActivity.loadCategoryList();
        } else {

            //add hobby 数据到 tab bar
            loadView_Data();
        }

        img_option = findViewById(R.id.img_option);

        tv_all = findViewById(R.id.tv_all);
        // All is the starting scope, matching type 0.
        tv_all.setSelected(true);
        tv_same_city = findViewById(R.id.tv_same_city);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HdbdAdapter(getContext());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen's return parameter decides whether to reload: only UPDATE true
                // calls refreshList.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", adapter.getItem(position).code), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        refreshList();
                    }
                });
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
    }

    /**
     * Tab positions index straight into myHobby, so each tab must match the hobby at the same
     * index and no other tabs may be added.
     */
    public void loadView_Data() {
        //设置 tab bar, 使用 MyManager 中的 hobby 数据
        for (int i = 0; i < MyManager.getInstance().myHobby.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(MyManager.getInstance().myHobby.get(i).name));
        }
        // Guards the empty case, which leaves huoDongCate unchanged.
        if (MyManager.getInstance().myHobby.size() > 0) {
            huoDongCate = MyManager.getInstance().myHobby.get(0).code;
        }

        tabLayout.performClick();

        //给每个 cate 设置点击事件，传入 cate code 的参数， 以及相应的 data 填入 recycler view。
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), R.style.TabLayoutTextSelected);

                // For example, tapping the third tab sends myHobby.get(2).code.
                if (MyManager.getInstance().myHobby.size() > 0) {
                    huoDongCate = MyManager.getInstance().myHobby.get(tab.getPosition()).code;
                }
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), R.style.TabLayoutTextUnSelected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only styling is done here; the fetch for the first category comes from the refreshList
        // call just below.
        if (tabLayout.getTabCount() > 0) {
            if (tabLayout.getTabAt(0).getCustomView() == null) {
                tabLayout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
            }
            TextView textView = tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
            textView.setTextAppearance(getContext(), R.style.TabLayoutTextSelected);
        }
        //刷新列表数据
        refreshList();
    }

    @Override
    public void initDatas() {


    }


    @Override
    public void setEvents() {
        // The category dialog belongs to MainActivity, so this cast needs that to be the hosting
        // activity.
        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSelectCategoryDialog();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_all.setSelected(true);
                tv_same_city.setSelected(false);
                type = 0;
                refreshList();
            }
        });
        tv_same_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_all.setSelected(false);
                tv_same_city.setSelected(true);
                // Both scopes send the current city; only type differs between them.
                type = 2;
                refreshList();
            }
        });
    }

    /**
     * Reloads from page 1 and sets pageNum to the page after the one answered. For example, page 1
     * of 3 leaves pageNum at 2 for onLoadMore. Page 1 of 1 pauses load-more instead.
     */
    public void refreshList() {

        String city = MyLocationManager.getInstance().city;
        // Page 1 is requested. pageNum moves on only when the answer arrives.
        pageNum = 1;
        ApiService.getInstance().huoDongList(city, "", huoDongCate, type, pageNum, 10).subscribe(new Action1<HuoDongResult>() {
            @Override
            public void call(HuoDongResult huoDongResult) {
                adapter.clear();
                adapter.addAll(huoDongResult.data);
                adapter.notifyDataSetChanged();
                pageNum = huoDongResult.pageNum + 1;
                if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                    adapter.pauseMore();
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed reload empties the list rather than keeping results from the old
                // category or scope.
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onRefresh() {

        // Pull-to-refresh with no hobbies asks MainActivity for categories instead of fetching.
        if (MyManager.getInstance().myHobby.size() == 0) {
            mainActivity.loadCategoryList();

        } else {
            refreshList();
        }
    }

    /**
     * Requests pageNum, which the last answer set to the page after its own, and appends the
     * results to the list.
     */
    @Override
    public void onLoadMore() {
        String city = MyLocationManager.getInstance().city;

        ApiService.getInstance().huoDongList(city, "", huoDongCate, type, pageNum, 10).subscribe(new Action1<HuoDongResult>() {
            @Override
            public void call(HuoDongResult huoDongResult) {
                adapter.addAll(huoDongResult.data);
                adapter.notifyDataSetChanged();
                pageNum = huoDongResult.pageNum + 1;
                if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                    adapter.pauseMore();
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the list and pageNum stay as they were, so a later load-more asks for
                // the same page again.
                toast(throwable.getMessage());

            }
        });
    }
}
