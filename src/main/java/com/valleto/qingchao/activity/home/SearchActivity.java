/*
 * Runs a keyword search over three lists, HuoDong, Jidi and Fans results, in one screen, with a
 * tab choosing which one. initViews builds the search field and tabs and loads the first list.
 * Each tab switch builds a fresh adapter for its type, and that adapter then asks onRefresh for a
 * first page. searchType decides which API call and which adapter onRefresh and onLoadMore use.
 * lastItemCode is the paging cursor, and all three types share it. Only the result of a first-page
 * request replaces a list; load-more results are appended.
 */
package com.valleto.qingchao.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.QcApplication;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.message.chat.ChatActivity;
import com.valleto.qingchao.adapter.FansAdapter;
import com.valleto.qingchao.adapter.HuoDongAdapter;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.FansResult;
import com.valleto.qingchao.bean.HuoDongResult;
import com.valleto.qingchao.bean.JidiResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * The search bar is hidden in this layout by default, so initViews makes it visible explicitly.
 */
@Layout(R.layout.activity_hot_huodong)
@DarkStatusBarTheme(true)
public class SearchActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private EasyRecyclerView recyclerView;
    private LinearLayout ll_search;
    private SearchView searchView;
    private HuoDongAdapter huoDongAdapter;
    private JidiAdapter jidiAdapter;
    private FansAdapter fansAdapter;
    /**
     * Holds the code of the last item received; onLoadMore sends it so the server returns the page
     * after it, and onRefresh sends null to get the first page.
     */
    private String lastItemCode;
    private TextView tv_hd;
    private ImageView line_rq;
    private TextView tv_jd;
    private ImageView line_city;
    private TextView tv_friend;
    private ImageView line_focus;
    /**
     * Every branch in onRefresh, onLoadMore and the tab listener checks this value, and it must
     * match the adapter currently attached to recyclerView.
     */
    private int searchType = 0;//0活动1基地2团友


    @Override
    public void initViews() {
        super.initViews();
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens over
        // the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.searchView);
        // The search view must be set up before initHdAdapters, because onRefresh reads its query
        // text.
        initSearchView();

        searchType = 0;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Attaches the HuoDong adapter and loads its first page with an empty query.
        initHdAdapters();
        String[] titles = {"活动", "基地", "团友"};
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        // Maps a tab position to a searchType value, so position 1 selects type 1 (Jidi).
        int[] searchArray = new int[]{0, 1, 2};
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected and unselected tabs are told apart only by these text styles, applied
                // to the same custom view.
                tabTextView.setTextAppearance(SearchActivity.this, R.style.TabLayoutTextSelected);
                searchType = searchArray[tab.getPosition()];
                if (searchType == 0) {
                    // Clears the old keyword without submitting it, so a new tab starts with an
                    // unfiltered search.
                    searchView.setQuery("", false);
                    searchView.setQueryHint("请输入活动名称关键词");
                    initHdAdapters();
                } else if (searchType == 1) {
                    searchView.setQuery("", false);
                    searchView.setQueryHint("请输入基地名称关键词");
                    initJdAdapters();
                } else if (searchType == 2) {
                    searchView.setQuery("", false);
                    searchView.setQueryHint("请输入团友名称关键词");
                    initTuanYouAdapters();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(SearchActivity.this, R.style.TabLayoutTextUnSelected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // TabLayout selects the first tab as soon as it is added, which happens before the
        // listener is attached, so tab 0 gets its selected style here by hand.
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
        }
        TextView tabTextView = tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        tabTextView.setTextAppearance(this, R.style.TabLayoutTextSelected);
    }

    /**
     * Each call makes a new adapter, so any list shown earlier is dropped rather than kept per
     * tab.
     */
    private void initHdAdapters() {
        huoDongAdapter = new HuoDongAdapter(SearchActivity.this);
        huoDongAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the tapped item's code to the detail screen under the key
                // HUO_DONG_DETAIL_CODE.
                jump(HdDetailActivity.class, new JumpParameter()
                        .put("HUO_DONG_DETAIL_CODE", huoDongAdapter.getItem(position).code));
            }
        });
        // Registers this activity as the load-more listener, and view_more is the footer shown
        // while the next page loads.
        huoDongAdapter.setMore(R.layout.view_more, this);
        huoDongAdapter.setNoMore(R.layout.view_nomore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setAdapterWithProgress shows a progress view until the first data arrives, and
        // setRefreshListener sends pull-to-refresh to onRefresh.
        recyclerView.setAdapterWithProgress(huoDongAdapter);
        recyclerView.setRefreshListener(this);
        onRefresh();
    }

    private void initJdAdapters() {
        jidiAdapter = new JidiAdapter(SearchActivity.this);
        jidiAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                jump(JiDiDetailActivity.class, new JumpParameter()
                        .put("JIDI_DETAIL_CODE", jidiAdapter.getItem(position).code));
            }
        });
        jidiAdapter.setMore(R.layout.view_more, this);
        jidiAdapter.setNoMore(R.layout.view_nomore);
        int spanCount = 2;
        // Jidi results show as a two-column grid, unlike the single column the other two types
        // use.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setAdapterWithProgress(jidiAdapter);
        recyclerView.setRefreshListener(this);
        onRefresh();
    }

    private void initTuanYouAdapters() {
        fansAdapter = new FansAdapter(SearchActivity.this);
        fansAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A user tapping their own entry gets a toast and no chat is opened.
                if (fansAdapter.getItem(position).code.equals(AccountManager.getInstance().getUserInfo().code)) {
                    toast("您不能和自己聊天");
                    return;
                }
                FansItem item = fansAdapter.getItem(position);
                if (item.isPrivateLetter || item.fanStatus == 2) {//双方互关或者对方接受未关注人的信息，才能聊天
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(1);
                    // The chat target is identified by userId, not by the item's code.
                    chatInfo.setId(fansAdapter.getItem(position).userId);
                    // The chat title falls back to userId when the nickname is empty.
                    String chatName = fansAdapter.getItem(position).userId;
                    if (!TextUtils.isEmpty(fansAdapter.getItem(position).getNickname())) {
                        chatName = fansAdapter.getItem(position).getNickname();
                    }
                    chatInfo.setChatName(chatName);
                    Intent intent = new Intent(QcApplication.instance(), ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    // The intent is started from the application context, not an Activity, and
                    // Android needs FLAG_ACTIVITY_NEW_TASK for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    QcApplication.instance().startActivity(intent);
                } else {
                    toast("对方暂不接受未关注人的信息");
                }
            }
        });
        fansAdapter.setMore(R.layout.view_more, this);
        fansAdapter.setNoMore(R.layout.view_nomore);
        // Switches back to a linear layout, since the Jidi tab may have left a grid in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(fansAdapter);
        recyclerView.setRefreshListener(this);
        onRefresh();
    }


    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {


    }


    private void initSearchView() {
        // Opening the view and keeping it un-iconified by default shows the text field at once
        // rather than a search icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("请输入活动名称关键词");
        // Reaches the SearchView's internal text field through its appcompat id, to change its
        // font size and focus it.
        SearchView.SearchAutoComplete et = searchView.findViewById(R.id.search_src_text);
//        修改字号
        et.setTextSize(13);
        et.requestFocus();
        //监听事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //提交文本时触发
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A non-empty submit reloads the current tab from page one using the trimmed
                // query. Returning false leaves the default submit handling to SearchView.
                if (!StringUtils.isEmpty(newText)) {
                    onRefresh();
                }

                return false;
            }

            //文本发生变化时触发
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text reloads the unfiltered list. Typed text is only logged, so
                // filtering waits for submit. Returning true marks the change as handled.
                if (StringUtils.isEmpty(newText)) {
                    onRefresh();
                } else {
                    LogUtils.e("newText" + newText);
                }
                return true;
            }

        });
    }

    @Override
    public void onRefresh() {
        if (searchType == 0) {
            // The query is trimmed, so a search for "  camp " is sent as "camp".
            ApiService.getInstance().searchHuodong(null, searchView.getQuery().toString().trim()).subscribe((HuoDongResult huoDongResult) -> {
                huoDongAdapter.clear();
                huoDongAdapter.addAll(huoDongResult.data);
                huoDongAdapter.notifyDataSetChanged();
                // When the server reports no further pages, pauseMore halts load-more for this
                // adapter. Otherwise the cursor moves to the last item, e.g. data.get(9).code for
                // a page of 10 items.
                if (!huoDongResult.hasNext) {
                    huoDongAdapter.pauseMore();
                } else {
                    lastItemCode = huoDongResult.data.get(huoDongResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                // Ends the spinner of the failed page.
                huoDongAdapter.pauseMore();
            });
        } else if (searchType == 1) {
            // Same first-page flow as the HuoDong branch, using the Jidi API and adapter.
            ApiService.getInstance().searchJidi(null, searchView.getQuery().toString().trim()).subscribe((JidiResult jidiResult) -> {
                jidiAdapter.clear();
                jidiAdapter.addAll(jidiResult.data);
                jidiAdapter.notifyDataSetChanged();
                if (!jidiResult.hasNext) {
                    jidiAdapter.pauseMore();
                } else {
                    lastItemCode = jidiResult.data.get(jidiResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                jidiAdapter.pauseMore();
            });
        } else if (searchType == 2) {
            // Same first-page flow again, using the Fans search and adapter.
            ApiService.getInstance().searchFans(null, searchView.getQuery().toString().trim()).subscribe((FansResult fansResult) -> {
                fansAdapter.clear();
                fansAdapter.addAll(fansResult.data);
                fansAdapter.notifyDataSetChanged();
                if (!fansResult.hasNext) {
                    fansAdapter.pauseMore();
                } else {
                    lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                fansAdapter.pauseMore();
            });
        }


    }

    @Override
    public void onLoadMore() {
        if (searchType == 0) {
            ApiService.getInstance().searchHuodong(lastItemCode, searchView.getQuery().toString().trim()).subscribe((HuoDongResult huoDongResult) -> {
                // Appends without clearing, so the new page follows the items already shown.
                huoDongAdapter.addAll(huoDongResult.data);
                huoDongAdapter.notifyDataSetChanged();
                if (!huoDongResult.hasNext) {
                    huoDongAdapter.pauseMore();
                } else {
                    // Moves the cursor forward so the next onLoadMore fetches the page after this
                    // one.
                    lastItemCode = huoDongResult.data.get(huoDongResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                // Ends the spinner of the failed page.
                huoDongAdapter.pauseMore();
            });
        } else if (searchType == 1) {
            // Jidi load-more appends to the grid and moves the cursor the same way.
            ApiService.getInstance().searchJidi(lastItemCode, searchView.getQuery().toString().trim()).subscribe((JidiResult jidiResult) -> {
                jidiAdapter.addAll(jidiResult.data);
                jidiAdapter.notifyDataSetChanged();
                if (!jidiResult.hasNext) {
                    jidiAdapter.pauseMore();
                } else {
                    lastItemCode = jidiResult.data.get(jidiResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                jidiAdapter.pauseMore();
            });
        } else if (searchType == 2) {
            // Fans load-more uses the shared cursor the same way, taking the code of the last fan
            // item.
            ApiService.getInstance().searchFans(lastItemCode, searchView.getQuery().toString().trim()).subscribe((FansResult fansResult) -> {
                fansAdapter.addAll(fansResult.data);
                fansAdapter.notifyDataSetChanged();
                if (!fansResult.hasNext) {
                    fansAdapter.pauseMore();
                } else {
                    lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                }
            }, err -> {
                toast(err.getMessage());
                fansAdapter.pauseMore();
            });
        }
    }

}
