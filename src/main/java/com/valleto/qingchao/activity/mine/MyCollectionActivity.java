/*
 * Shows the user's collection as a paged list with pull to refresh. A tab change writes
 * collectionType and then builds a fresh adapter for that tab, and that setup ends in onRefresh.
 * onRefresh loads page 1, and onLoadMore, fired by the adapter's footer, appends the page held in
 * pageNum. Every request joins one subscription group, which onRefresh clears and onDestroy
 * closes. Coming back from a detail screen with UPDATE set reloads from page 1.
 */
package com.valleto.qingchao.activity.mine;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.adapter.FansAdapter;
import com.valleto.qingchao.adapter.HuoDongAdapter;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.api.ApiService;

import rx.subscriptions.CompositeSubscription;

/**
 * Lists the user's collected items in two tabs. Tab 0 shows activities in a one-column list and
 * tab 1 shows bases in a two-column grid. Both tabs share one RecyclerView and one pageNum cursor,
 * and collectionType decides which adapter and which API each callback uses.
 */
@DarkStatusBarTheme(true)
@Layout(R.layout.activity_hot_huodong)
public class MyCollectionActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout ll_search;
    private EasyRecyclerView recyclerView;
    private ImageView line_rq;
    private ImageView line_focus;
    private ImageView line_city;
    private TextView tv_hd;
    private TextView tv_jd;
    private TextView tv_friend;


    /**
     * Only 0 and 1 are handled; with any other value onRefresh and onLoadMore send nothing.
     */
    private int collectionType = 0;//0收藏活动 1收藏基地
    /**
     * The next page onLoadMore asks for. onRefresh resets it to 1, and each successful page that
     * is not the last moves it on by one.
     */
    private int pageNum;
    /**
     * The list requests on the way. A refresh (a tab switch or a pull) drops those for the list it
     * replaces, so that their late answers leave pageNum alone; leaving the screen drops them all.
     */
    private final CompositeSubscription requests = new CompositeSubscription();

    /**
     * A new instance is made each time its tab is chosen, so the old items go with the old
     * adapter; the item click listener reads this field and so sees the instance set up most
     * recently.
     */
    private HuoDongAdapter huoDongAdapter;
    private JidiAdapter jidiAdapter;
    private FansAdapter fansAdapter;

    @Override
    public void initViews() {
        super.initViews();
        // The keyboard neither resizes nor pans this window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setVisibility(View.GONE);
        // Set before initHdAdapters, whose onRefresh loads activities only when this is 0.
        collectionType = 0;


        // Replaced by a manager of the same kind inside initHdAdapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHdAdapters();

        final String TabText[] = {"收藏活动", "收藏基地"};//TAB文本
        //获取TabLayout对象
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Adding the first tab selects it, but the listener is not attached yet, so nothing
        // happens on that selection; the adapter was set up above, and the selected style is
        // applied at the end of this method.
        tabLayout.addTab(tabLayout.newTab().setText(TabText[0]));
        tabLayout.addTab(tabLayout.newTab().setText(TabText[1]));
        // Maps tab position to collectionType, so its order must match TabText.
        final int tabsIndex[] = {0, 1};
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom text view is inflated on first use, so the text1 lookup below finds
                // the view from tab_text_layout.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(MyCollectionActivity.this, R.style.TabLayoutTextSelected);
                // collectionType must be set before initHdAdapters or initJdAdapters runs, because the
                // onRefresh they call branches on it.
                collectionType = tabsIndex[tab.getPosition()];
                if (collectionType == 0) {
                    initHdAdapters();
                } else if (collectionType == 1) {
                    initJdAdapters();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(MyCollectionActivity.this, R.style.TabLayoutTextUnSelected);
            }

            // Tapping the open tab again does not reload; pull to refresh does.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
        }
        TextView textView = tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(this, R.style.TabLayoutTextSelected);
    }

    /**
     * 初始化收藏活动适配器
     */
    private void initHdAdapters() {
        huoDongAdapter = new HuoDongAdapter(this);
        huoDongAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets the item's code. If its returned parameter has UPDATE
                // true, the list restarts from page 1 of whichever tab is open at that time.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", huoDongAdapter.getItem(position).code), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        onRefresh();
                    }
                });
            }
        });
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore until pauseMore stops it.
        huoDongAdapter.setMore(R.layout.view_more, this);
        //没有更多视图
        huoDongAdapter.setNoMore(R.layout.view_nomore);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows the progress view until the new adapter gets data.
        recyclerView.setAdapterWithProgress(huoDongAdapter);
        // Pulling down calls onRefresh, which reads collectionType to choose the API.
        recyclerView.setRefreshListener(this);
        // Loads page 1 into the adapter just installed.
        onRefresh();
    }

    /**
     * 初始化收藏基地适配器
     */
    private void initJdAdapters() {
        jidiAdapter = new JidiAdapter(this);
        jidiAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                jump(JiDiDetailActivity.class, new JumpParameter().put("JIDI_DETAIL_CODE", jidiAdapter.getItem(position).code), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        onRefresh();
                    }
                });
            }
        });
        jidiAdapter.setMore(R.layout.view_more, this);
        //没有更多视图
        jidiAdapter.setNoMore(R.layout.view_nomore);

        // Replaces the linear manager; switching back to tab 0 sets a linear one again.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapterWithProgress(jidiAdapter);
        recyclerView.setRefreshListener(this);
        onRefresh();
    }

    @Override
    public void initDatas(JumpParameter parameters) {
        super.initDatas(parameters);
    }

    @Override
    public void setEvents() {
    }

    @Override
    public void onRefresh() {
        // The request below asks for page 1 directly, and pageNum is set here for the paging check
        // in its success handler.
        pageNum = 1;
        requests.clear();
        if (collectionType == 0) {
            requests.add(ApiService.getInstance().listMyCollectionActivities(1, 10).subscribe(huoDongResult -> {
                // The list is replaced only when a response arrives. On error the old items stay,
                // the progress and refresh spinners stop and a toast is shown.
                huoDongAdapter.clear();
                huoDongAdapter.addAll(huoDongResult.data);
                huoDongAdapter.notifyDataSetChanged();
                // With totalPages 3, a refresh loads page 1 and moves pageNum to 2. Two loads then
                // fetch pages 2 and 3. On page 3 pageNum equals totalPages, so the footer is
                // paused and pageNum does not move to 4.
                if (pageNum == huoDongResult.totalPages) {
                    huoDongAdapter.pauseMore();
                } else {
                    pageNum++;
                }
            }, err -> {
                recyclerView.showError();
                toast(err.getMessage());
            }));
        } else if (collectionType == 1) {
            // Same flow as above, with bases and jidiAdapter.
            requests.add(ApiService.getInstance().listMyCollectionActivityBase(1, 10).subscribe(jidiResult -> {
                jidiAdapter.clear();
                jidiAdapter.addAll(jidiResult.data);
                jidiAdapter.notifyDataSetChanged();
                if (pageNum == jidiResult.totalPages) {
                    jidiAdapter.pauseMore();
                } else {
                    pageNum++;
                }
            }, err -> {
                recyclerView.showError();
                toast(err.getMessage());
            }));
        }
    }

    @Override
    public void onLoadMore() {
        if (collectionType == 0) {
            // Requests the page the previous success already advanced to. After an error the
            // footer pauses instead of showing its loading state for good, and pageNum is
            // unchanged; a pull to refresh starts the paging again.
            requests.add(ApiService.getInstance().listMyCollectionActivities(pageNum, 10).subscribe(huoDongResult -> {
                // Appends after the items already shown, without clearing them.
                huoDongAdapter.addAll(huoDongResult.data);
                huoDongAdapter.notifyDataSetChanged();

                if (pageNum == huoDongResult.totalPages) {
                    huoDongAdapter.pauseMore();
                } else {
                    pageNum++;
                }
            }, err -> {
                huoDongAdapter.pauseMore();
                toast(err.getMessage());
            }));
        } else if (collectionType == 1) {
            requests.add(ApiService.getInstance().listMyCollectionActivityBase(pageNum, 10).subscribe(jidiResult -> {
                jidiAdapter.addAll(jidiResult.data);
                jidiAdapter.notifyDataSetChanged();
                if (pageNum == jidiResult.totalPages) {
                    jidiAdapter.pauseMore();
                } else {
                    pageNum++;
                }
            }, err -> {
                jidiAdapter.pauseMore();
                toast(err.getMessage());
            }));
        }
    }

    @Override
    protected void onDestroy() {
        // Once unsubscribed, the group unsubscribes anything added later at once, so answers that
        // arrive after this screen is gone reach no callback.
        requests.unsubscribe();
        super.onDestroy();
    }
}
