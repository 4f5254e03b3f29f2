/*
 * Builds the app's home screen. It shows an advert banner carousel, a row of leaderboard cards
 * with up to three ranked activities each, and a two-column grid of bases with "all" and "same
 * city" tabs. Shortcut buttons open other screens. loadLists fetches the home data once and stores
 * it in mHomeResult, and the banner, the cards and the click handlers all read it by index. Every
 * screen opened from here can return an UPDATE flag that triggers a full reload. A loading dialog
 * is shown before the first load and is cancelled either by addHdbdList after 300 ms or by the
 * load's error handler.
 */
package com.valleto.qingchao.activity.home;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.tu.loadingdialog.LoadingDailog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.huodong.HotHuoDongActivity;
import com.valleto.qingchao.activity.huodong.HuoDongBdActivity;
import com.valleto.qingchao.activity.huodong.MyHuoDongActivity;
import com.valleto.qingchao.activity.jidi.JiDiActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.mine.FansActivity;
import com.valleto.qingchao.adapter.HomeHdbdAdapter;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.adapter.MyAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.AdItem;
import com.valleto.qingchao.bean.HdbdItem;
import com.valleto.qingchao.bean.Homeresult;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.manager.MyLocationManager;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;

/**
 * Fragment whose views initViews looks up and whose listeners setEvents registers. setEvents
 * dereferences views that initViews assigns, so it needs initViews to have run first. The fragment
 * itself is the grid's load-more listener and its swipe listener.
 */
@Layout(R.layout.fragment_home)
@DarkStatusBarTheme(true)
public class HomeFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Selects the grid's source. 0 means the grid is filled from the home response. 2 means
     * loadLists and loadJidiList fetch a separate list filtered by the current city.
     */
    private int jidiType = 0;
    private boolean isLoadBanner = false;

    private EasyRecyclerView recyclerView;
    public MyAdapter friendAdapter;
    private GridView gridView_friend_list;
    private LinearLayout ll_hdbd, ll_all_huodong, ll_all_jidi;
    private TextView tv_tab_all_jidi, tv_tab_same_city_jidi;

    private LinearLayout ll_hot_activity, ll_jidi_activity, ll_fans_activity, ll_my_activity, ll_search;
    private SearchView searchView;

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Built and first shown in initViews. Only addHdbdList's delayed cancel and loadLists' error
     * handler close it; a failing loadJidiList leaves it as it is.
     */
    private LoadingDailog dialog;

    /**
     * Holds one page per advert. showAdBanners replaces the pages on every successful load.
     */
    private BannerViewPager<BannerData> mViewPagerHorizontal;

    /**
     * Attached to recyclerView_hor, which initViews hides again at its end.
     */
    private HomeHdbdAdapter homeHdbdAdapter;

    @Override
    public void initViews() {
        LogUtils.e("initViews");

        // Applies to the whole host activity window, not only this fragment: the layout is neither
        // resized nor panned when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        refreshLayout = findViewById(R.id.refreshLayout);
        mViewPagerHorizontal = findViewById(R.id.banner_layout);
        // Runs right after the banner view is found, because initHorizontalBanner dereferences
        // mViewPagerHorizontal.
        initHorizontalBanner();
        ll_hdbd = findViewById(R.id.ll_hdbd);
        tv_tab_all_jidi = findViewById(R.id.tv_tab_all);
        tv_tab_same_city_jidi = findViewById(R.id.tv_tab_same_city);
        // Starts with "all" selected to match the initial jidiType of 0.
        tv_tab_all_jidi.setSelected(true);
        tv_tab_same_city_jidi.setSelected(false);

        ll_all_huodong = findViewById(R.id.ll_all_huodong);
        ll_all_jidi = findViewById(R.id.ll_all_jidi);
        ll_search = findViewById(R.id.ll_search);
        ll_hot_activity = findViewById(R.id.ll_hot_activity);
        ll_jidi_activity = findViewById(R.id.ll_popular_jd);
        ll_fans_activity = findViewById(R.id.ll_near_friend);
        ll_my_activity = findViewById(R.id.ll_my_activity);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Stays hidden until the first successful loadLists, which shows it and hides ll_empty.
        recyclerView.setVisibility(View.GONE);

        adapter = new JidiAdapter(getContext());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sends the tapped base's code under JIDI_DETAIL_CODE. If the detail screen
                // returns UPDATE as true, the whole home page reloads, not just the grid.
                jump(JiDiDetailActivity.class, new JumpParameter().put("JIDI_DETAIL_CODE", adapter.getItem(position).code), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        // Registers this fragment for load-more. onLoadMore only pauses the footer, so the grid
        // never goes past the first page of 10.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);

        // The grid's own swipe refresh goes to the empty onRefresh below; pull-to-refresh that
        // actually reloads is handled by refreshLayout.
        recyclerView.setRefreshListener(this);

        recyclerView_hor = findViewById(R.id.recyclerView_hor);
        recyclerView_hor.setHorizontalScrollBarEnabled(false);
        recyclerView_hor.setVisibility(View.VISIBLE);

        recyclerView_hor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        homeHdbdAdapter = new HomeHdbdAdapter(getContext());
        homeHdbdAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // The click listener set just above has an empty body, so taps on these items do nothing.
        recyclerView_hor.setAdapterWithProgress(homeHdbdAdapter);
        // The user can dismiss it with back or an outside tap, and the load keeps running.
        dialog = new LoadingDailog.Builder(getContext())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        // Shown before the first request. The request's success path cancels it through
        // addHdbdList, and its failure path cancels it directly.
        dialog.show();
        loadLists();
        SinaRefreshView headerview = new SinaRefreshView(getContext());
        headerview.setArrowResource(R.mipmap.arrow2);
        refreshLayout.setHeaderView(headerview);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Waits one second before reloading. finishRefreshing runs as soon as loadLists
                // returns, without waiting for its success or error callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the dialog again only while the empty view is still visible, which
                        // means no load has succeeded yet, since a successful loadLists hides
                        // ll_empty.
                        if (findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE) {
                            dialog.show();
                        }
                        loadLists();
                        refreshLayout.finishRefreshing();
                    }
                }, 1000);

            }
        });
        // Undoes the VISIBLE set earlier, so the horizontal list ends up hidden.
        recyclerView_hor.setVisibility(View.GONE);
    }

    private JidiAdapter adapter;

    @Override
    public void initDatas() {

    }

    /**
     * Starts as a fresh Homeresult and is replaced by each successful load. addHdbdList, the
     * banner click and both card click listeners all index into it.
     */
    private Homeresult mHomeResult = new Homeresult();

    /**
     * Rebuilds the leaderboard row: one inflated card per bangDan entry, each with exactly three
     * row views. Rows past the board's activity count are inflated but get no data and no click
     * listener. For example, a board with two activities fills rows 0 and 1 and leaves row 2
     * blank.
     */
    private void addHdbdList() {
        // Clears earlier cards so a reload does not append a second set.
        ll_hdbd.removeAllViews();

        for (int i = 0; i < mHomeResult.bangDan.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hdbd_item, null);
            if (i == 0) {
                // Only the first card gets a start margin. The value is 23 raw pixels, not dp.
                lp.setMarginStart(23);
            }
            view.setLayoutParams(lp);
            ll_hdbd.addView(view);

            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_des = view.findViewById(R.id.tv_des);

            LinearLayout ll_hd_list = view.findViewById(R.id.ll_hd_list);
            LinearLayout ll_check_all = view.findViewById(R.id.ll_check_all);
            HdbdItem item = mHomeResult.bangDan.get(i);
            tv_title.setText(item.name + "榜");
            tv_des.setText("团友们都感兴趣的" + item.name + "组团排行榜");
            ll_check_all.setOnClickListener(checkAllClick);
            // The board index is read back by checkAllClick to find the board's id.
            ll_check_all.setTag(i);
            // The row count is fixed at three whatever the number of activities.
            for (int j = 0; j < 3; j++) {
                LinearLayout.LayoutParams lp_hd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View viewHd = LayoutInflater.from(getContext()).inflate(R.layout.item_hdbd_layout, null);
                viewHd.setLayoutParams(lp_hd);
                LinearLayout rl_container_view = viewHd.findViewById(R.id.rl_container_view);
                // Both indices go into keyed tags so the single shared checkHdItemClick can find
                // the activity at bangDan[i].activity[j].
                rl_container_view.setTag(R.id.home_hdbd_i, i);
                rl_container_view.setTag(R.id.home_hdbd_j, j);
                ll_hd_list.addView(viewHd);
                // Same as j < activity.size(). Only rows backed by a real activity are filled and
                // made clickable.
                if (j <= item.activity.size() - 1) {
                    HuoDongItem huoDongItem = item.activity.get(j);
                    rl_container_view.setOnClickListener(checkHdItemClick);
                    viewHd.findViewById(R.id.ll_nums).setVisibility(View.VISIBLE);
                    TextView hd_title = viewHd.findViewById(R.id.tv_name);
                    TextView hd_type = viewHd.findViewById(R.id.tv_type);
                    TextView tv_index = viewHd.findViewById(R.id.tv_index);
                    TextView tv_content = viewHd.findViewById(R.id.tv_content);
                    TextView tv_nums = viewHd.findViewById(R.id.tv_nums);
                    LinearLayout ll_nums = viewHd.findViewById(R.id.ll_nums);

                    RelativeLayout rl_status = viewHd.findViewById(R.id.rl_activity_status);
                    TextView tv_status = viewHd.findViewById(R.id.tv_hd_status);
                    ImageView img_point = viewHd.findViewById(R.id.img_point);


                    hd_title.setText(huoDongItem.subject);
                    hd_type.setText(huoDongItem.categoryName);
                    hd_type.setVisibility(View.GONE);
                    ImageView img = viewHd.findViewById(R.id.img_head);

                    Glide.with(this).load(huoDongItem.imageList.get(0)).into(img);
                    // Rank shown as j + 1; rows 0, 1 and 2 each get their own badge background.
                    tv_index.setText((j + 1) + "");
                    if (j == 0) {
                        tv_index.setBackground(getResources().getDrawable(R.drawable.round_shade_1));
                    } else if (j == 1) {
                        tv_index.setBackground(getResources().getDrawable(R.drawable.round_shade_2));
                    } else if (j == 2) {
                        tv_index.setBackground(getResources().getDrawable(R.drawable.round_shade_3));
                    } else {
                        tv_index.setVisibility(View.GONE);
                    }
                    // For type 0 the badge shows the sign-up status when signStatus is 0, 1 or 2
                    // and is hidden for any other value. Type 1 shows actDesc with a grey dot. Any
                    // other type leaves the badge as the layout defines it.
                    if (huoDongItem.activityType == 0) {
                        rl_status.setVisibility(View.VISIBLE);
                        if (huoDongItem.signStatus == 0) {
                            img_point.setBackgroundResource(R.drawable.point_blue);
                            tv_status.setText("报名中");
                        } else if (huoDongItem.signStatus == 1) {
                            img_point.setBackgroundResource(R.drawable.point_green);
                            tv_status.setText("报名成功");
                        } else if (huoDongItem.signStatus == 2) {
                            img_point.setBackgroundResource(R.drawable.point_red);
                            tv_status.setText("报名失败");
                        } else {
                            rl_status.setVisibility(View.GONE);
                        }
                    } else if (huoDongItem.activityType == 1) {
                        rl_status.setVisibility(View.VISIBLE);
                        tv_status.setText(huoDongItem.actDesc);
                        img_point.setBackgroundResource(R.drawable.point_grey);
                    }

                    tv_content.setText(huoDongItem.content);

                    // A total of -1 shows "不限". When total is positive and equals joinNum, for
                    // example 20 of 20, the row shows "已满员" with a blue background and 10 px side
                    // padding. Otherwise it shows the count, for example "7/20"; total 0 with
                    // joinNum 0 gives "0/0".
                    if (huoDongItem.total == -1) {
                        tv_nums.setText("不限");
                    } else if (huoDongItem.total > 0 && huoDongItem.total == huoDongItem.joinNum) {
                        tv_nums.setText("已满员");
                        ll_nums.setBackground(getResources().getDrawable(R.drawable.light_blue_round_btn_bg_small_r_3));
                        ll_nums.setPaddingRelative(10, 0, 10, 0);
                    } else {
                        tv_nums.setText(huoDongItem.joinNum + "/" + huoDongItem.total);
                    }
                }
            }
        }
        // Reveals the scrolling content once the cards are in place.
        findViewById(R.id.nestedview).setVisibility(View.VISIBLE);
        // One 300 ms cancel after the boards are built, whether there are none or many.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, 300);
    }


    /**
     * Wires the shortcut buttons, the grid tabs and the "all activities" link. Every jump
     * registers a callback that reloads the whole page when the opened screen returns UPDATE as
     * true.
     */
    @Override
    public void setEvents() {
        ll_all_jidi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump(JiDiActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        ll_hot_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump(HotHuoDongActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        ll_jidi_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same screen as ll_all_jidi, with the same reload callback.
                jump(JiDiActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        ll_fans_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells FansActivity it was opened from the home screen.
                jump(FansActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_HOME"), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        ll_my_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump(MyHuoDongActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump(SearchActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });


        // The two tabs set jidiType as JiDiActivity does (全部 → 0, 同城 → 2) and reload the grid.
        tv_tab_all_jidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the selected state, then reloads only the grid; the banner and the
                // cards stay as they are.
                tv_tab_same_city_jidi.setSelected(false);
                tv_tab_all_jidi.setSelected(true);
                jidiType = 0;
                loadJidiList();
            }
        });
        tv_tab_same_city_jidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab_same_city_jidi.setSelected(true);
                tv_tab_all_jidi.setSelected(false);
                jidiType = 2;
                loadJidiList();
            }
        });
        ll_all_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(HuoDongBdActivity.class, jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadLists();
                    }
                });
            }
        });
    }

    /**
     * Fetches page 1 with size 10 of the combined home data. On success it stores the result, then
     * fills the banner, the cards and the grid in that order. mHomeResult must be assigned first,
     * because addHdbdList and the click handlers read the field rather than the argument.
     */
    public void loadLists() {
        ApiService.getInstance().homeBannerHdJdList(1, 10).subscribe(homeResult -> {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mHomeResult = homeResult;

            showAdBanners(homeResult);
            addHdbdList();
            // The 同城 tab keeps its own list of bases.
            if (jidiType == 2) {
                loadJidiList();
                return;
            }
            // Clears before adding so the grid holds only this response's bases.
            adapter.clear();
            adapter.addAll(mHomeResult.jiDi);
            adapter.notifyDataSetChanged();

        }, err -> {
            // The error path is the only place besides addHdbdList that cancels the first-load
            // dialog.
            LogUtils.e(err.getMessage());
            toast("服务器异常或网络错误");
            dialog.cancel();
        });
    }

    /**
     * First page of 10 bases of jidiType; only type 2 sends the current city.
     */
    private void loadJidiList() {
        // Other tabs send an empty city name, so only the same-city request depends on
        // MyLocationManager having a city.
        String cityName = jidiType == 2 ? MyLocationManager.getInstance().city : "";
        ApiService.getInstance().jidiList(cityName, jidiType, 1, 10).subscribe(result -> {
            // Replaces the grid's contents. On error the previous contents stay and only a toast
            // is shown.
            adapter.clear();
            adapter.addAll(result.data);
            adapter.notifyDataSetChanged();
        }, err -> {
            toast("服务器异常或网络错误");
        });
    }

    /**
     * Sets up the carousel: 600 ms page scroll, two off-screen pages kept, auto-play every 3000
     * ms, and a 3 dp indicator radius. The indicator style, slide mode and gravity are passed as
     * raw ints. Tying it to the fragment's lifecycle lets the banner follow the fragment's start
     * and stop.
     */
    private void initHorizontalBanner() {
        mViewPagerHorizontal.setScrollDuration(600)
                .setOffScreenPageLimit(2)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorStyle(0)
                .setIndicatorSlideMode(3)
                .setInterval(3000)
                .setIndicatorGravity(4)
                .setIndicatorSliderRadius(getResources().getDimensionPixelSize(R.dimen.dp_3))
                .disallowParentInterceptDownEvent(true)
                .setAdapter(new MultiViewTypesAdapter())
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        BannerData bannerData = mViewPagerHorizontal.getData().get(position);
                        BannerUtils.log("position:" + mViewPagerHorizontal.getCurrentItem());
                    }
                })
                .setOnPageClickListener((view, i) -> onPageClicked(view, i))
                .create();
    }

    /**
     * Shared by every card's "check all" link. Returns early if the fragment is no longer
     * attached. It sends the board's id, not its index, under CHECK_BD_INDEX.
     */
    View.OnClickListener checkAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getContext() == null) return;
            int position = (int) view.getTag();
            jump(HuoDongBdActivity.class, new JumpParameter().put("CHECK_BD_INDEX", mHomeResult.bangDan.get(position).id), jumpParameter -> {
                if (jumpParameter.getBoolean("UPDATE")) {
                    loadLists();
                }
            });
        }
    };
    View.OnClickListener checkHdItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getContext() == null) return;
            // Reads the indices stored in addHdbdList. The listener is attached only to filled
            // rows, and the cards are rebuilt from the same mHomeResult on each load, so
            // activity.get(j) refers to a shown item.
            int i = (int) view.getTag(R.id.home_hdbd_i);
            int j = (int) view.getTag(R.id.home_hdbd_j);

            jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", mHomeResult.bangDan.get(i).activity.get(j).code), jumpParameter -> {
                if (jumpParameter.getBoolean("UPDATE")) {
                    loadLists();
                }
            });
        }
    };

    /**
     * 点击了banner中的某一项条目
     *
     * @param clickedView 点击的那一项
     * @param position    对应的位置
     */
    private void onPageClicked(View clickedView, int position) {
        // position matches the index in mHomeResult.ad, because showAdBanners builds one page per ad
        // in the same order. showAdBanners sets every type to 0, so for pages built there the first
        // branch always runs.
        BannerData bannerData = mViewPagerHorizontal.getData().get(position);
        if (bannerData.getType() != 10000) {
            if (getActivity() != null) {
                // Both branches show the advert's linkUrl; only this branch first checks that the
                // fragment is attached.
                toast(mHomeResult.ad.get(position).linkUrl);
            }
        } else {
            toast(mHomeResult.ad.get(position).linkUrl);
        }
    }


    /**
     * Turns each advert into a page in the same order as the ad list: the image path, type 0,
     * visible flag 1 and an empty title. onPageClicked depends on that order to map a page back to
     * its advert.
     */
    private void showAdBanners(Homeresult homeresult) {
        ArrayList<BannerData> dataList = new ArrayList<>();
        for (AdItem adItem : homeresult.ad) {
            BannerData bannerData = new BannerData();
            bannerData.setImagePath(adItem.image);
            bannerData.setType(0);
            bannerData.setIsVisible(1);
            bannerData.setTitle("");
            dataList.add(bannerData);
        }
        mViewPagerHorizontal.refreshData(dataList);
    }

    /**
     * Expands the search view and focuses its text field with a 14 sp font. On submit a non-empty
     * query is shown as a toast, and returning false leaves default handling in place. Each text
     * change is logged, and returning true marks the change as handled.
     */
    private void initSearchView() {
        searchView.setIconified(false);//设置searchView处于展开状态
        searchView.setIconifiedByDefault(false);
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        searchAutoComplete.requestFocus();
        //为该view设置监听事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!StringUtils.isEmpty(query)) {
                    toast("搜索" + query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //实时监听文本的改变
                if (!StringUtils.isEmpty(newText)) {
                    LogUtils.e(("newText" + newText));
                }
                return true;
            }
        });
    }

    /**
     * Receives the grid's own swipe refresh and does nothing.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Pausing the footer right away means no second page is ever requested.
        adapter.pauseMore();
    }

    /**
     * Assigned and configured in initViews, then left hidden.
     */
    private EasyRecyclerView recyclerView_hor;
}
