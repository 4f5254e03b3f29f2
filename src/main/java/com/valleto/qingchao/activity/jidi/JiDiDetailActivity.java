/*
 * Shows one base's detail page and, under it, a two-tab list that shares one EasyRecyclerView: a
 * moment wall drawn by MomentAdapter and an activity list drawn by HuoDongAdapter. loadJiDiDetail
 * fetches the base into mJidiItem, and setTexts fills the header from it. The tab listener swaps
 * adapters and sets isMomentTab, which onRefresh and onLoadMore read to choose the API call.
 * Moments page with a cursor (lastCode); activities page with a page number (pageNum). Owner
 * actions (edit, delete, publish) and per-moment actions (like, follow, pin, delete, report,
 * blacklist) go through ApiService, often behind LDialog confirmations. The update flag is
 * returned to the caller as UPDATE on back or after a delete.
 */
package com.valleto.qingchao.activity.jidi;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGARVOnScrollListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.mine.FansActivity;
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.activity.publish.NewHuoDongActivity;
import com.valleto.qingchao.activity.publish.NewJidiActivity;
import com.valleto.qingchao.adapter.HuoDongAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.HuoDongResult;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.bean.JidiMessageResult;
import com.valleto.qingchao.utils.TimeUtils;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements four listener interfaces so the nine-photo grids, the activity list's load-more and
 * pull-to-refresh, and moment item clicks all call back into this activity.
 */
@Layout(R.layout.activity_jidi_detail)
public class JiDiDetailActivity extends QcBaseActivity implements BGANinePhotoLayout.Delegate, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BGAOnRVItemClickListener {
    private static final int PRC_PHOTO_PREVIEW = 1;
    private EasyRecyclerView recyclerView;
    private HuoDongAdapter adapter;
    private HuoDongResult mHuoDongResult;
    /**
     * Next activity page to request. Switching to the activity tab resets it to 1, and each
     * activity response sets it to that response's pageNum plus one.
     */
    private int pageNum;
    /**
     * Holds the latest first-page moment response. onLoadMore appends to its data list, and the
     * comment click reads moment codes from that list by position.
     */
    private JidiMessageResult mJidiMessageResult;
    /**
     * Chooses which feed onRefresh and onLoadMore request. It starts true, so the refresh at the
     * end of initViews asks for moments.
     */
    private boolean isMomentTab = true;
    /**
     * Stays null until the first detail response arrives. The copy, like and image-preview
     * handlers return early while it is null.
     */
    private JidiItem mJidiItem;
    private boolean isHasNext = false;
    /**
     * Code of the last moment shown, passed as the cursor for the next moment page. A refresh
     * passes null instead to get the first page.
     */
    private String lastCode;
    /**
     * Base code taken from the JIDI_DETAIL_CODE parameter, or an empty string when none is given.
     * It is used in every base-level request.
     */
    private String jidiId;
    /**
     * Makes the loading spinner show only for the first detail request, so later reloads after a
     * like or an edit update silently. Cleared on both success and failure.
     */
    private boolean isFirst = true;
    /**
     * Lets setTexts call setStatus only after the first detail load, not on each reload.
     */
    private boolean isReloadFirst = true;
    /**
     * Set true by edit, delete and collect. It is sent back as UPDATE so the calling screen can
     * tell the base changed.
     */
    private boolean update;
    private ImageView img_back,
            img_imgs,
            img_report,
            img_like,
            img_share,
            img_copy,
            img_top;
    private TextView tv_nums_like,
            tv_title,
            tv_jidi_id,
            tv_content,
            tv_publish_hd,
            tv_edit,
            tv_cancel;

    private LinearLayout ll_status, ll_edit_jidi, ll_add_moment, ll_publish_hd;

    private RelativeLayout rl_heads;

    /**
     * Binds views, builds both adapters, adds the two tabs with their listener, reads the base
     * code, then starts the detail load and the first feed refresh.
     */
    @Override
    public void initViews() {
        super.initViews();
        LogUtils.e("addTab");

        ll_status = findViewById(R.id.ll_status);
        tv_publish_hd = findViewById(R.id.tv_publish_hd);
        ll_edit_jidi = findViewById(R.id.ll_edit_jidi);
        tv_edit = findViewById(R.id.tv_edit);
        tv_cancel = findViewById(R.id.tv_cancel);

        img_back = findViewById(R.id.back);
        img_imgs = findViewById(R.id.img_imgs);
        img_report = findViewById(R.id.img_report);
        img_like = findViewById(R.id.img_like);
        img_share = findViewById(R.id.img_share);

        tv_title = findViewById(R.id.tv_title);
        tv_jidi_id = findViewById(R.id.tv_jd_id);
        tv_nums_like = findViewById(R.id.tv_nums_like);
        tv_content = findViewById(R.id.tv_content);
        img_copy = findViewById(R.id.img_copy);
        ll_publish_hd = findViewById(R.id.ll_publish_hd);

        rl_heads = findViewById(R.id.rl_heads);
        img_top = findViewById(R.id.img);

        ll_add_moment = findViewById(R.id.ll_add_moment);

        recyclerView = findViewById(R.id.recyclerView);
        // Hides the scrollbar and the overscroll glow on the inner RecyclerView.
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Must run before the tab listener is added, because the activity branch of onTabSelected
        // uses adapter, which is created here.
        initRecyclerView();
        TabLayout tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("互动墙"));
        tab_layout.addTab(tab_layout.newTab().setText("活动"));
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // 切换标签文字的选中/未选中样式
            public void onTab(TabLayout.Tab tab, boolean select) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);


                if (select) {
                    textView.setTextAppearance(JiDiDetailActivity.this, R.style.TabLayoutTextSelected);
                } else {
                    textView.setTextAppearance(JiDiDetailActivity.this, R.style.TabLayoutTextUnSelected);
                }


            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTab ( tab,true );
                // Each selection builds a fresh MomentAdapter and swaps it in. The feed is fetched
                // only for status 1, an approved base, or while the base is not loaded.
                if (tab.getPosition () == 0){
                    // 设置动态列表
                    mMomentAdapter = new MomentAdapter(recyclerView.getRecyclerView());
                    // Moment row clicks go to onRVItemClick on this activity. Layout manager and
                    // adapter are set again because the activity tab may have replaced them.
                    mMomentAdapter.setOnRVItemClickListener ( JiDiDetailActivity.this );
                    recyclerView.addOnScrollListener(new BGARVOnScrollListener(JiDiDetailActivity.this));
                    recyclerView.setLayoutManager(new LinearLayoutManager(JiDiDetailActivity.this));
                    recyclerView.setAdapter(mMomentAdapter);
                    isMomentTab = true;
                    if (mJidiItem != null && mJidiItem.status!=1)return;
                    onRefresh();
                }else {
                    // Activity tab: setAdapterWithProgress shows a progress view until data
                    // arrives. The load-more and no-more footers and the pull-to-refresh listener
                    // are registered again, and paging restarts at page 1.
                    recyclerView.setAdapterWithProgress(adapter);
                    adapter.setMore(R.layout.view_more, JiDiDetailActivity.this);
                    adapter.setNoMore(R.layout.view_nomore);
                    recyclerView.setRefreshListener(JiDiDetailActivity.this);
                    isMomentTab = false;
                    pageNum = 1;
                    if (mJidiItem != null && mJidiItem.status!=1)return;
                    onRefresh();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                onTab ( tab,false );
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selects tab 0 and styles its label as selected directly, rather than relying on the
        // listener to do it.
        tab_layout.getTabAt(0).select();
        tab_layout.performClick();
        if (tab_layout.getTabAt(0).getCustomView() == null) {
            tab_layout.getTabAt(0).setCustomView(R.layout.tab_text_layout);
        }
        TextView textView = tab_layout.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(JiDiDetailActivity.this, R.style.TabLayoutTextSelected);
        // A null or empty code is stored as an empty string, so later requests always receive a
        // non-null jidiId.
        String code = getParameter().getString("JIDI_DETAIL_CODE");
        LogUtils.e(jidiId + "jidiId");
        if (!StringUtils.isEmpty(code)) {
            jidiId = code;
        } else {
            jidiId = "";
        }
        // The detail load and the first feed refresh run independently. isMomentTab is true at this
        // point, so the moment feed is requested.
        loadJiDiDetail();
        onRefresh();

    }

    /**
     * If the list is showing, keeps it and hides the status panel. Otherwise it shows the review
     * panel for mJidiItem.status: 0 pending, 1 approved, 2 failed, each with its own image and
     * message. Any other status changes nothing.
     */
    private void setStatus() {
        if (recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.VISIBLE);
            ll_status.setVisibility(View.GONE);
            return;
        }
        // Until the detail arrives, its own first load sets the panel.
        if (mJidiItem == null) return;
        if (mJidiItem.status == 0) {
            //审核中
            recyclerView.setVisibility(View.GONE);
            ll_status.setVisibility(View.VISIBLE);
            ImageView image = findViewById(R.id.img_status);
            image.setImageResource(R.mipmap.jidi_wait);
            TextView textView = findViewById(R.id.tv_status);
            textView.setText("基地正在审核中，请耐心等待~");
            //修改
            ll_edit_jidi.setVisibility(View.GONE);


        } else if (mJidiItem.status == 1) {
            recyclerView.setVisibility(View.GONE);
            ll_status.setVisibility(View.VISIBLE);
            ImageView image = findViewById(R.id.img_status);
            image.setImageResource(R.mipmap.jidi_success);
            TextView textView = findViewById(R.id.tv_status);
            textView.setText("基地已成功通过审核！");


        } else if (mJidiItem.status == 2) {
            recyclerView.setVisibility(View.GONE);
            ll_status.setVisibility(View.VISIBLE);
            ImageView image = findViewById(R.id.img_status);
            image.setImageResource(R.mipmap.jidi_fail);
            TextView textView = findViewById(R.id.tv_status);
            textView.setText("基地审核失败，请检查您的基地 是否涉及违规内容！");
        }
    }

    /**
     * Sets up the activity adapter first (item click, load-more and no-more footers, refresh
     * listener), then installs mMomentAdapter, so the moment list is what shows first. Both
     * adapters live on, and the tabs swap between them.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HuoDongAdapter(this);
        adapter.setOnItemClickListener ( new RecyclerArrayAdapter.OnItemClickListener () {
            @Override
            public void onItemClick(int position) {
                // Opens the tapped activity's detail screen, passing its code as
                // HUO_DONG_DETAIL_CODE.
                jump ( HdDetailActivity.class, new JumpParameter ().put ( "HUO_DONG_DETAIL_CODE",adapter.getItem ( position ).code ) );

            }
        } );
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);


        // 设置动态列表
        mMomentAdapter = new MomentAdapter(recyclerView.getRecyclerView());
        mMomentAdapter.setOnRVItemClickListener ( this );
        recyclerView.addOnScrollListener(new BGARVOnScrollListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mMomentAdapter);

    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {
        findViewById(R.id.ll_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list of interested users for this base, telling FansActivity the
                // request comes from a base page.
                jump(FansActivity.class, new JumpParameter ()
                        .put("from_activity", "JUMP_FROM_JIDI")
                        .put("JIDI_DETAIL_CODE", jidiId));
            }
        });
        tv_publish_hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole loaded base item to the publish screen.
                jump(NewHuoDongActivity.class, new JumpParameter ().put("JIDI_ITEM", mJidiItem));
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the page as changed as soon as editing starts, so a back press afterwards
                // reports UPDATE true.
                update = true;
                // The edited details show on return, when the edit screen answers UPDATE.
                jump(NewJidiActivity.class, new JumpParameter ().put("JIDI_EDIT", jidiId), jumpParameter -> {
                    if (jumpParameter.getBoolean("UPDATE")) {
                        loadJiDiDetail();
                    }
                });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the confirmation dialog, so the UPDATE sent after a successful delete
                // is true.
                update = true;
                deletJidi();
            }
        });
        ll_add_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(MomentAddActivity.class, new JumpParameter ().put("JIDI_DETAIL_CODE", jidiId));
            }
        });
        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mJidiItem == null) return;
                // Copies the base's public code from the loaded item, not jidiId.
                copyContentToClipboard(mJidiItem.code, JiDiDetailActivity.this);
            }
        });
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mJidiItem == null) return;
                update = true;
                // The collect call toggles on the server. Only on success does the local flag
                // flip, the icon and toast change, and the detail reload to refresh the interest
                // count and fan avatars, with no spinner since isFirst is already false.
                ApiService.getInstance().jiDiCollect(jidiId)
                        .subscribe(s -> {
                            mJidiItem.isCollected = !mJidiItem.isCollected;
                            if (mJidiItem.isCollected) {
                                img_like.setImageResource(R.mipmap.xiangqing_like_yes);
                                toast("收藏成功");
                            } else {
                                img_like.setImageResource(R.mipmap.xiangqing_like);
                                toast("取消收藏");
                            }
                            loadJiDiDetail();
                        },err -> {toast(err.getMessage());});
            }
        });

        img_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJidiItem == null) return;
                BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(JiDiDetailActivity.this);

                // Previews all of the base's images, starting at the first.
                photoPreviewIntentBuilder.previewPhotos(mJidiItem.imageList)
                        .currentPosition(0);
                startActivity(photoPreviewIntentBuilder.build());
            }
        });

        img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports this base by passing its code to ReportActivity.
                jump(ReportActivity.class, new JumpParameter ().put("JUMP_FROM_REPORT_JIDI", jidiId));
            }
        });
    }

    /**
     * Asks for confirmation before deleting the base. On success it returns UPDATE and finishes;
     * on failure it toasts the error and the page stays open.
     */
    private void deletJidi() {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);

        lDialog.with().setBgRadius(10)
                .setText(R.id.tv_detail, "您确认要删除该基地吗?\n" +
                        "删除以后不可恢复哦？")
                .setText(R.id.tv_cancel, "取消")
                .setText(R.id.tv_confirm, "确定")
                .setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_cancel) {
                            lDialog.dismiss();
                        } else if (v.getId() == R.id.tv_confirm) {
                            lDialog.dismiss();
                            ApiService.getInstance().deleteActivityBase(jidiId)
                                    .subscribe(s -> {
                                        toast("删除基地成功");
                                        // The result is set before finish so the caller receives
                                        // it.
                                        setResponse(new JumpParameter().put("UPDATE", update));
                                        finish();
                                    }, e -> toast(e.getMessage()));
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm)
                .show();

        // Outside taps cannot close the dialog, so only Cancel or Confirm does.
        lDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * ----------------------------------------------------互动墙 的代码---------------------------------------------------------
     */
    private static final int RC_ADD_MOMENT = 1;

    /**
     * Created in initRecyclerView and again on each tab-0 selection. The follow and like handlers
     * look rows up in it by position.
     */
    private MomentAdapter mMomentAdapter;
    /**
     * Grid the user last tapped. It is stored so photoPreviewWrapper, which takes no arguments,
     * can run again after the permission is granted.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    @Override
    public void onRefresh() {
        if (isMomentTab) {
            ApiService.getInstance().jidiMessage(null, jidiId).subscribe(messageResult -> {
                // An empty wall hides the list, so setStatus then falls through to the review
                // panel for mJidiItem.status. It does nothing if the detail has not arrived yet.
                if (messageResult.data.size()==0){
                    mMomentAdapter.clear();
                    mMomentAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    ll_status.setVisibility(View.VISIBLE);
                    setStatus();
                    return;
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_status.setVisibility(View.GONE);
                }
                mJidiMessageResult = messageResult;
                mMomentAdapter.clear();
                mMomentAdapter.setData(mJidiMessageResult.data);
                mMomentAdapter.notifyDataSetChanged();
                isHasNext = mJidiMessageResult.hasNext;
                // The last item's code becomes the cursor. With 20 moments returned, it is the
                // code of the item at index 19.
                lastCode = mJidiMessageResult.data.get(mJidiMessageResult.data.size() - 1).code;
                isHasNext = false;
            }, e -> LogUtils.e(e.getMessage()));
        } else {
            //获取活动数据
            ApiService.getInstance().huoDongList(null, jidiId, "", 0, 1, 10).subscribe(huoDongResult -> {
                if (huoDongResult.data.size() == 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();


                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_status.setVisibility(View.GONE);
                    mHuoDongResult = huoDongResult;
                    adapter.clear();
                    adapter.addAll(mHuoDongResult.data);
                    adapter.notifyDataSetChanged();
                    // The next page to request is the response's page plus one. For example,
                    // pageNum 1 gives 2; loading stops once the response's page reaches
                    // totalPages.
                    pageNum = mHuoDongResult.pageNum + 1;
                    if (mHuoDongResult.pageNum >= mHuoDongResult.totalPages) {
                        adapter.pauseMore();
                    }
                }

            }, e -> LogUtils.e(e.getMessage()));


        }


    }

    @Override
    public void onLoadMore() {
        if (isMomentTab) {
            //添加
            ApiService.getInstance().jidiMessage(lastCode, jidiId).subscribe(messageResult -> {
                // An empty page returns early and leaves lastCode unchanged.
                if (messageResult.data.size()==0)return;
                mJidiMessageResult.data.addAll(messageResult.data);

                mMomentAdapter.setData(mJidiMessageResult.data);
                adapter.notifyDataSetChanged();
                isHasNext = mJidiMessageResult.hasNext;
                lastCode = mJidiMessageResult.data.get(mJidiMessageResult.data.size() - 1).code;
                isHasNext = false;
            }, e -> LogUtils.e(e.getMessage()));
        } else {
            ApiService.getInstance().huoDongList(null, jidiId, "", 0, pageNum, 10).subscribe(huoDongResult -> {
                if (huoDongResult.data.size() == 0) {

                } else {
                    mHuoDongResult.data.addAll(huoDongResult.data);
                    adapter.addAll(huoDongResult.data);
                    adapter.notifyDataSetChanged();
                    pageNum = huoDongResult.pageNum + 1;
                    if (huoDongResult.pageNum >= huoDongResult.totalPages) {
                        adapter.pauseMore();
                    }
                }

            }, e -> LogUtils.e(e.getMessage()));

        }

    }

    /**
     * Fetches the base by jidiId and hands it to setTexts. The spinner shows only on the first
     * call, and isFirst is cleared whether the request succeeds or fails.
     */
    private void loadJiDiDetail() {
        if (isFirst) {
            showLoading();
        }

        ApiService.getInstance().fetchJidiDetail(jidiId).subscribe(jidiItem -> {
            hideLoading();
            isFirst = false;
            mJidiItem = jidiItem;
            setTexts(jidiItem);
        }, e -> {
            isFirst = false;
            hideLoading();
            toast(e.getMessage());
        });


    }

    /**
     * Fills the header from the loaded item. The edit bar shows only for the creator. The interest
     * row (count, arrow, avatars) shows only when collection is above zero. The cover and like
     * icon are refreshed.
     */
    private void setTexts(JidiItem jidiItem) {
        if (jidiItem.isCreater) {
            ll_edit_jidi.setVisibility(View.VISIBLE);
        } else {
            ll_edit_jidi.setVisibility(View.GONE);
        }
        tv_title.setText(jidiItem.name);

        tv_jidi_id.setText("基地ID：" + jidiItem.code);
        if (jidiItem.collection > 0) {
            tv_nums_like.setText(jidiItem.collection + "个团友感兴趣");
            findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
            rl_heads.setVisibility(View.VISIBLE);
            tv_nums_like.setVisibility(View.VISIBLE);
        } else {
            tv_nums_like.setVisibility(View.GONE);
            rl_heads.setVisibility(View.GONE);
            findViewById(R.id.img_arrow).setVisibility(View.GONE);
        }

        tv_content.setText(jidiItem.content);

        // Clears the old avatars first, so a reload after a collect does not stack a second set.
        rl_heads.removeAllViews();
        for (int i = 0; i < jidiItem.fans.size(); i++) {

            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.item_jidi_detail_head, null);
            // Each avatar is shifted by i*25 from the start, so they overlap. The third avatar (i
            // = 2) starts 50 in.
            layoutParams.setMarginStart(i*25);
            view.setLayoutParams(layoutParams);
            rl_heads.addView(view);
            CircleImageView imgHead = view.findViewById(R.id.img_head);

            //加载图片
            Glide.with(this)
                    .load(jidiItem.fans.get(i))
                    .circleCrop()//设置圆形
                    .placeholder(R.mipmap.meeting_head)
                    .into(imgHead);

        }
        Glide.with(this)
                .load(jidiItem.cover)
                .into(img_top);

        if (!jidiItem.isCollected) {
            img_like.setImageResource(R.mipmap.xiangqing_like);
        } else {
            img_like.setImageResource(R.mipmap.xiangqing_like_yes);
        }

        // Review status is set only after the first detail load. Later reloads leave the panel as
        // onRefresh set it.
        if (isReloadFirst) {
            setStatus();
            isReloadFirst = false;
        }


    }


    /**
     * Remembers which grid was tapped, then previews through the permission-checked wrapper.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * Shows every photo in the grid and lays its items out again.
     */
    @Override
    public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        ninePhotoLayout.setIsExpand(true);
        ninePhotoLayout.flushItems();
    }

    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this);
            // One photo opens a single preview. Several open the whole list at the tapped index,
            // so tapping the third of four starts at position 2.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition());
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    /**
     * 复制内容到剪贴板
     *
     * @param content
     */
    public void copyContentToClipboard(String content, Context context) {
        // Puts the text on the system clipboard as plain text under a fixed label, then shows a
        // toast. Callers here pass this activity as the context.
        ClipboardManager cm = (ClipboardManager) context.getSystemService (Context.CLIPBOARD_SERVICE);
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData mClipData = ClipData.newPlainText ("Label", content);
        //把数据集设置（复制）到剪贴板
        cm.setPrimaryClip (mClipData);
        toast ("已复制" );
    }

    /**
     * Confirmation dialog before unfollowing a moment's author. Confirm calls follow with the same
     * row position; outside taps are disabled.
     */
    public void showCancelFanDialog(int position) {

        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);

        lDialog.with().setBgRadius(10)
                .setText(R.id.tv_detail, "确定要取消关注吗？")
                .setText(R.id.tv_cancel, "我再想想")
                .setText(R.id.tv_confirm, "确定取关")
                .setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_cancel) {
                            lDialog.dismiss();
                        } else if (v.getId() == R.id.tv_confirm) {
                            lDialog.dismiss();
                            follow(position);

                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm)
                .show();

        lDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Sends the follow toggle for the author at this row and stores the returned fanStatus on that
     * one item only, then redraws the row.
     */
    private void follow(int position) {
        ApiService.getInstance().follow(mMomentAdapter.getItem(position).usercode).subscribe(followResult -> {
            mMomentAdapter.getItem(position).fanStatus = followResult.fanStatus;
            mMomentAdapter.notifyItemChanged(position);
        }, e -> {
            ToastUtils.showLong(e.getMessage());
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResponse(new JumpParameter ().put("UPDATE", update));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Binds Moment items to item_moment rows. Click handlers capture the model and position at
     * bind time.
     */
    private class MomentAdapter extends BGARecyclerViewAdapter<Moment> {

        public MomentAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_moment);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Moment model) {

            // Only the content text depends on there being text. Everything else is bound for
            // every moment, including one with photos only.
            if (TextUtils.isEmpty(model.content)) {
                helper.setVisibility(R.id.tv_item_moment_content, View.GONE);
            } else {
                helper.setVisibility(R.id.tv_item_moment_content, View.VISIBLE);
            }
            // Only userStatus 1 shows a badge: blue for userType 0, orange for any other type.
            if (model.userStatus == 1) {
                helper.setVisibility(R.id.img_type, View.VISIBLE);
                if (model.userType == 0) {
                    helper.setImageResource(R.id.img_type, R.mipmap.vip_blue);
                } else {
                    helper.setImageResource(R.id.img_type, R.mipmap.vip_orange);
                }
            } else {
                helper.setVisibility(R.id.img_type, View.GONE);
            }
            if (!StringUtils.isEmpty(model.content)) {
                // Colours the span from the first '#' to the next '#', both included. For
                // "a#tag#b", startIndex is 1 and endIndex is 5, so the span [1, 6) colours "#tag#".
                // Only the first pair is coloured, and a single '#' leaves the text plain.
                int startIndex = model.content.indexOf("#");
                int endIndex = -1;

                // When there is no '#', startIndex is -1 and the scan starts at index 0, finds
                // nothing, and the text stays plain.
                for (int t = startIndex + 1; t < model.content.length(); t++) {
                    if (model.content.substring(t, t + 1).equals("#")) {
                        endIndex = t;
                        break;
                    }
                }

                if (startIndex > -1 && endIndex > -1 && endIndex - startIndex > 0) {
                    SpannableString textSpanned = new SpannableString(model.content);
                    textSpanned.setSpan(
                            new ForegroundColorSpan(Color.BLUE)
                            , startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    helper.setText(R.id.tv_item_moment_content, textSpanned);

                } else {
                    helper.setText(R.id.tv_item_moment_content, model.content);

                }

            }
            helper.setText(R.id.tv_item_moment_username, model.nickname);
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(model.createTime));

            // Concatenating with an empty string passes the counts as text, not as an int that a
            // setText overload could read as a resource id.
            helper.setText(R.id.tv_nums_zan, "" + model.likeNum);
            helper.setText(R.id.tv_nums_comment, "" + model.commentNum);

            // Zero counts use INVISIBLE rather than GONE, so the number's space is kept and the
            // row does not shift.
            if (model.likeNum <= 0) {
                helper.setVisibility(R.id.tv_nums_zan, View.INVISIBLE);
            } else {
                helper.setVisibility(R.id.tv_nums_zan, View.VISIBLE);

            }
            if (model.commentNum <= 0) {
                helper.setVisibility(R.id.tv_nums_comment, View.INVISIBLE);
            } else {
                helper.setVisibility(R.id.tv_nums_comment, View.VISIBLE);

            }


            helper.getImageView(R.id.img_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSettingDialog(model);
                }
            });
            if (model.isBaseManager) {
                helper.setVisibility(R.id.tv_creater, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.tv_creater, View.GONE);
            }

            TextView tv_focus = helper.getTextView(R.id.tv_focus);
            // Not followed (0) shows at full opacity. Followed (1) and mutual (2) are dimmed to
            // half.
            if (model.fanStatus == 1) {            //    已关注
                helper.setText(R.id.tv_focus, "已关注");
                tv_focus.setAlpha(0.5f);
            } else if (model.fanStatus == 0) {            //    关注
                helper.setText(R.id.tv_focus, "关注");
                tv_focus.setAlpha(1.0f);

            } else if (model.fanStatus == 2) {            //    互相关注
                helper.setText(R.id.tv_focus, "互相关注");
                tv_focus.setAlpha(0.5f);

            }
            // The moment's own author gets no follow button.
            if (model.isAuthor) {
                tv_focus.setVisibility(View.GONE);
            } else {
                tv_focus.setVisibility(View.VISIBLE);
            }

            if (model.isLike == true) {
                helper.setImageResource(R.id.img_zan, R.mipmap.zan_red);

            } else {
                helper.setImageResource(R.id.img_zan, R.mipmap.zan_black);
            }
            BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.npl_item_moment_photos);
            // The activity is the grid's delegate, so photo taps and expand taps reach
            // onClickNinePhotoItem and onClickExpand.
            ninePhotoLayout.setDelegate(JiDiDetailActivity.this);
            ninePhotoLayout.setData(model.imageList);


            BGAImageView ivItemMomentAvatar = helper.getView(R.id.iv_item_moment_avatar);

            //加载图片
            Glide.with(JiDiDetailActivity.this)
                    .load(model.avatar)
                    .placeholder(R.mipmap.meeting_head)

                    .into(ivItemMomentAvatar);
            ivItemMomentAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        // Tapping your own avatar only shows a toast. Any other author's avatar
                        // opens their profile card.
                        if (model.usercode.equals(AccountManager.getInstance().getUserInfo().code)) {
                            toast("这是您自己");
                        } else {
                            getFanInfo(model.usercode, position);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            helper.getView(R.id.tv_focus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server toggles the follow, and the returned fanStatus is copied to every
                    // loaded moment by the same user, then the whole list is redrawn. If a user
                    // has three moments showing, all three buttons change together.
                    ApiService.getInstance().follow(model.usercode).subscribe(followResult -> {
                        mMomentAdapter.getItem(position).fanStatus = followResult.fanStatus;
                        for (Moment moment : mMomentAdapter.getData()) {
                            if (moment.usercode.equals(model.usercode)) {
                                moment.fanStatus = followResult.fanStatus;
                            }
                        }

                        mMomentAdapter.notifyDataSetChanged();

                    }, e -> {
                    });
                }
            });


            helper.getView(R.id.ll_dianzan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the like flag flips and likeNum moves by one to match. A liked
                    // moment with 4 likes becomes unliked with 3. Only that row is redrawn.
                    ApiService.getInstance().zan(mMomentAdapter.getItem(position).code).subscribe(s -> {
                        mMomentAdapter.getItem(position).isLike = !mMomentAdapter.getItem(position).isLike;
                        if (mMomentAdapter.getItem(position).isLike) {
                            mMomentAdapter.getItem(position).likeNum += 1;
                        } else {
                            mMomentAdapter.getItem(position).likeNum -= 1;
                        }
                        mMomentAdapter.notifyItemChanged(position);
                    }, e -> {
                    });
                }
            });

            helper.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the moment code from mJidiMessageResult.data at the bound position,
                    // not from the adapter.
                    jump(CommentActivity.class, new JumpParameter ().put("COMMENT_CODE", mJidiMessageResult.data.get(position).code));

                }
            });
        }
    }

    /**
     * Bottom sheet with pin, delete, report and blacklist. The base creator sees all four, and
     * anyone else sees only report. On a moment you wrote, report and blacklist are hidden and
     * delete is shown, so a creator sees pin and delete and any other author sees delete only.
     */
    private void showSettingDialog(Moment item) {

        LDialog lDialog = new LDialog(JiDiDetailActivity.this, R.layout.dialog_moment_setting);

        lDialog.with().setBgRadius(10)
                .setWidthRatio(1.0)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_option1) {
                            lDialog.dismiss();
                            topMoment(item);
                        } else if (v.getId() == R.id.tv_option2) {
                            lDialog.dismiss();
                            deleteMoment(item);
                        } else if (v.getId() == R.id.tv_option3) {
                            lDialog.dismiss();
                            reportUser(item);
                        } else if (v.getId() == R.id.tv_option4) {
                            lDialog.dismiss();
                            toBlackList(item);
                        }
                        // Also closes the dialog for the cancel option, which has no branch of its
                        // own.
                        lDialog.dismiss();
                    }
                }, R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4, R.id.tv_option_cancel);


        TextView top = lDialog.getView(R.id.tv_option1);
        TextView del = lDialog.getView(R.id.tv_option2);
        TextView report = lDialog.getView(R.id.tv_option3);
        TextView black = lDialog.getView(R.id.tv_option4);


        if (mJidiItem != null && mJidiItem.isCreater) {
            top.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);
            black.setVisibility(View.VISIBLE);
            report.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            black.setVisibility(View.GONE);
            report.setVisibility(View.VISIBLE);
        }

        if (item.isAuthor) {
            report.setVisibility(View.GONE);
            black.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
        }
        lDialog.show();


        lDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Pins the moment, then refreshes so the new order shows.
     */
    private void topMoment(Moment item) {
        ApiService.getInstance()
                .topMessage(item.code)
                .subscribe(s -> {
                    toast("置顶成功");
                    onRefresh();
                }, e -> {
                    toast(e.getMessage());
                });

    }

    /**
     * Deletes the moment, then refreshes the wall.
     */
    private void deleteMoment(Moment item) {
        ApiService.getInstance()
                .delMessage(item.code)
                .subscribe(s -> {
                    toast("删除成功");
                    onRefresh();
                }, e -> {
                    toast(e.getMessage());
                });
    }

    /**
     * Reports the moment's author by their user code.
     */
    private void reportUser(Moment item) {
        jump(ReportActivity.class, new JumpParameter ().put("JUMP_FROM_REPORT_USER", item.usercode));
    }

    /**
     * Sends the moment's code, not the author's, to resetBlacklist, then refreshes the wall on
     * success.
     */
    private void toBlackList(Moment item) {
        ApiService.getInstance().resetBlacklist(item.code)
                .subscribe(s -> {
                    onRefresh();
                }, e -> {
                    toast(e.getMessage());
                });
    }

    /**
     * Shows the spinner while the author's profile loads, then opens their card at the same row
     * position.
     */
    private void getFanInfo(String code, int position) {
        showLoading();
        ApiService.getInstance().fetchUserinfo(code).subscribe(fansItem -> {
            hideLoading();
            showUserDialog(fansItem, position);
        }, e -> {
            hideLoading();
            toast(e.getMessage());
        });
    }

    /**
     * Profile card: close, report (the tv_cancel button), follow toggle (tv_confirm) and blacklist
     * toggle. The signature line shows only when the user has one. Outside taps close it.
     */
    private void showUserDialog(FansItem item, int position) {

        LDialog lDialog = new LDialog(this, R.layout.layout_card);

        lDialog.with().setBgRadius(20)
                .setWidthRatio(0.8f)
                .setHeightRatio(0.7f)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_dia_name, item.getNickname())
                .setText(R.id.tv_im_id, "ID:" + item.userId)
                .setText(R.id.tv_dia_sign, item.autograph)
                .setVisible(R.id.tv_dia_sign, !StringUtils.isEmpty(item.autograph))
                .setVisible(R.id.ll_2btns, true)
                .setText(R.id.tv_add_black, item.getBlackStr())
                .setText(R.id.tv_confirm, item.getStatus())
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.img_dia_close) {
                            lDialog.cancel();

                        } else if (v.getId() == R.id.tv_cancel) {
                            lDialog.cancel();
                            jump(ReportActivity.class, new JumpParameter ().put("JUMP_FROM_REPORT_USER", item.code));

                        } else if (v.getId() == R.id.tv_confirm) {
                            lDialog.cancel();

                            // As with the row button, the returned fanStatus goes to every moment
                            // by this user. The confirm label's opacity follows the tapped row's
                            // new status: full for 0, half otherwise.
                            ApiService.getInstance().follow(item.code).subscribe(followResult -> {
                                mMomentAdapter.getItem(position).fanStatus = followResult.fanStatus;
                                for (Moment moment : mMomentAdapter.getData()) {
                                    if (moment.usercode.equals(item.code)) {
                                        moment.fanStatus = followResult.fanStatus;
                                    }
                                }
                                mMomentAdapter.notifyDataSetChanged();
                                ((TextView) lDialog.getView(R.id.tv_confirm)).setText(item.getStatus());
                                ((TextView) lDialog.getView(R.id.tv_confirm)).setAlpha(mMomentAdapter.getItem(position).fanStatus == 0 ? 1.0f : 0.5f);
                            }, e -> {
                                ToastUtils.showLong(e.getMessage());
                            });
                        } else if (v.getId() == R.id.tv_add_black) {
                            ApiService.getInstance().addUser2Blacklist(item.code)
                                    .subscribe(s -> {
                                        // item.isBlack holds the state from before the call, so
                                        // true shows the removal toast and false shows the added
                                        // toast.
                                        if (item.isBlack) {
                                            ToastUtils.showLong("解除黑名单成功");
                                        } else {
                                            ToastUtils.showLong("加入黑名单成功");

                                        }

                                    }, e -> {
                                        toast(e.getMessage());
                                    });

                            lDialog.cancel();
                        }

                    }
                }, R.id.img_dia_close, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_add_black)
                .show();
        // The avatar is loaded after show() into the dialog's own head view, with a placeholder
        // until the image arrives.
        CircleImageView imgHead = lDialog.getView(R.id.img_dia_head);

        //加载图片
        Glide.with(this)
                .load(item.avatar)
                .placeholder(R.mipmap.meeting_head)

                .into(imgHead);


        lDialog.setCanceledOnTouchOutside(true);

    }
}
