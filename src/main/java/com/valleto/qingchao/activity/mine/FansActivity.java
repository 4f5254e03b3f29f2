/*
 * Shows one user list whose source depends on the from_activity launch parameter: nearby users,
 * the user's fans, the users they follow, members fetched by HUO_DONG_DETAIL_CODE, or fans fetched
 * by JIDI_DETAIL_CODE. onRefresh replaces the adapter contents for each of these five sources.
 * Only the fans, follows and JIDI lists are paged, using the code of the last item received as a
 * cursor; it is stored in lastItemCode and passed to onLoadMore's requests. Tapping a row opens a
 * one-to-one chat if the other user accepts messages, and the unfollow dialog asks for
 * confirmation before follow() updates that row's fanStatus from the server.
 */
package com.valleto.qingchao.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.QcApplication;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.message.chat.ChatActivity;
import com.valleto.qingchao.adapter.FansAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * The class acts as its own load-more and pull-to-refresh listener, so both the adapter footer and
 * the swipe gesture call back into it.
 */
@Layout(R.layout.activity_fans)
@DarkStatusBarTheme(true)
public class FansActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private FansAdapter adapter;
    /**
     * This is the item last passed to follow(); it is the same object the adapter holds at that
     * position.
     */
    private FansItem mFanItem;
    /**
     * The launch mode is read once in initDatas, and every branch in onRefresh and onLoadMore
     * switches on it.
     */
    private String mFrom;
    /**
     * This is the paging cursor: the code of the last item on the latest page, set only when the
     * server reports hasNext.
     */
    private String lastItemCode;
    private TextView  tv_title_label;

    private int huoDongType = 0;


    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        tv_title.setText("附近团友");
        tv_title_label = findViewById(R.id.tv_title_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getRecyclerView().setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new FansAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows for the current user are rejected by comparing codes, before any chat
                // setup.
                if (adapter.getItem(position).code.equals(AccountManager.getInstance().getUserInfo().code)) {
                    toast("您不能和自己聊天");
                    return;
                }
                FansItem fansItem = adapter.getItem(position);
                // A chat opens when isPrivateLetter is set or fanStatus is 2; otherwise only a
                // toast is shown.
                if (!fansItem.isPrivateLetter && fansItem.fanStatus != 2) {
                    toast("对方暂不接受未关注人的信息");
                } else {
                    LogUtils.e(adapter.getItem(position).userId);

                ChatInfo chatInfo = new ChatInfo();
                // 单聊
                chatInfo.setType(1);
                chatInfo.setId(adapter.getItem(position).userId);
                    // The chat title falls back to the userId when the nickname is empty.
                    String chatName = adapter.getItem(position).userId ;
                    if (!TextUtils.isEmpty(adapter.getItem(position).getNickname())){
                       chatName = adapter.getItem(position).getNickname() ;
                    }
                chatInfo.setChatName(chatName);
                // 跳转到聊天页面
                Intent intent = new Intent(QcApplication.instance(), ChatActivity.class);
                intent.putExtra("chatInfo",chatInfo);
                // The chat is started from the application context rather than an activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QcApplication.instance().startActivity(intent);
            }
        }
        });
        // setAdapterWithProgress shows a progress view until data arrives; the more and no-more
        // footers are attached next, with this class as the load-more listener.
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
    }

    /**
     * This dialog asks for confirmation before unfollowing: only the confirm button calls
     * follow(position), and touches outside the dialog do not dismiss it.
     */
    public void showCancelFanDialog(int position) {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with()
                .setBgRadius(10)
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

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);

        // from_activity is stored before the first load because onRefresh picks its branch from
        // it; an unknown or missing value loads nothing and leaves the list empty.
        mFrom =parameter.getString("from_activity");

        // The first load goes through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void setEvents() {

    }

    /**
     * The follow endpoint returns the new fanStatus; writing it into the item and notifying only
     * that position redraws a single row.
     */
    private void follow(int position) {
        mFanItem = adapter.getItem(position);
        ApiService.getInstance().follow(mFanItem.code)
                .subscribe(followResult -> {

                    mFanItem.fanStatus = followResult.fanStatus;
                    adapter.getItem(position).fanStatus = mFanItem.fanStatus;

                    adapter.notifyItemChanged(position);

                }, err -> {
                    ToastUtils.showLong(err.getMessage());
                });

    }

    @Override
    public void onRefresh() {
        // Each branch also sets the titles, because refresh is the first load after launch.
        if ("JUMP_FROM_HOME".equals(mFrom)) {
            tv_title_label.setText("附近团友");
            tv_title.setText("附近团友");
            ApiService.getInstance().fetchLastLocationUsers()
                    .subscribe(users -> {
                        adapter.clear();
                        adapter.addAll(users);
                        adapter.notifyDataSetChanged();
                        // Nearby users arrive in a single response, so load-more is paused at
                        // once.
                        adapter.pauseMore();
                    }, err -> {
                        toast(err.getMessage());
                    });
        } else if ("JUMP_FROM_SETTINGS_FANS".equals(mFrom)) {
            tv_title.setText("我的粉丝");
            tv_title_label.setText("我的粉丝");
            tv_title_label.setVisibility(View.GONE);
            ApiService.getInstance().getMyFans("").subscribe(fansResult -> {
                        adapter.clear();
                        adapter.addAll(fansResult.data);
                        adapter.notifyDataSetChanged();
                        // The first fans request passes an empty cursor. With hasNext, the last
                        // item's code becomes the cursor: a page ending in code C makes the next
                        // onLoadMore call getMyFans with C.
                        if (!fansResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                        }
                    }, err -> {
                        toast(err.getMessage());
                    });
        }else if ("JUMP_FROM_SETTINGS_FOCUS".equals(mFrom)) {
            tv_title.setText("我的关注");
            tv_title_label.setText("我的关注");
            tv_title_label.setVisibility(View.GONE);
            // The follows list uses the same cursor scheme as the fans list, with getMyLikes.
            ApiService.getInstance().getMyLikes("").subscribe(fansResult -> {
                        adapter.clear();
                        adapter.addAll(fansResult.data);
                        adapter.notifyDataSetChanged();
                        if (!fansResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                        }
                    }, err -> {
                        toast(err.getMessage());
                    });
        } else if ("JUMP_FROM_HUO_DONG_DETAL".equals(mFrom)) {
            tv_title.setText("报名团员");
            tv_title_label.setVisibility(View.GONE);
            // The member list comes from the code the caller put under HUO_DONG_DETAIL_CODE and is
            // not paged, so load-more is paused after it arrives.
            String code = getParameter().getString("HUO_DONG_DETAIL_CODE");
            ApiService.getInstance().fetchMembers(code,1)
                    .subscribe(members -> {
                        adapter.clear();
                        adapter.addAll(members);
                        adapter.notifyDataSetChanged();
                        adapter.pauseMore();
                    }, err -> {
                        toast(err.getMessage());
                    });
        }
        else if ("JUMP_FROM_JIDI".equals(mFrom)) {
            tv_title.setText("团友列表");
            tv_title_label.setText("关注基地的全部团友");
            tv_title_label.setVisibility(View.VISIBLE);
            // The JIDI list uses the same cursor scheme as the fans branch, keyed by the
            // JIDI_DETAIL_CODE launch parameter.
            String code = getParameter().getString("JIDI_DETAIL_CODE");
            ApiService.getInstance().pageFans(code,"").subscribe(fansResult -> {
                        adapter.clear();
                        adapter.addAll(fansResult.data);
                        adapter.notifyDataSetChanged();
                        if (!fansResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                        }
                    }, err -> {
                        toast(err.getMessage());
                    });
        }
    }

    @Override
    public void onLoadMore() {
            // Only the three paged sources continue here; the other two paused load-more in
            // onRefresh. New pages are appended to the adapter, not swapped in.
            if ("JUMP_FROM_SETTINGS_FANS".equals(mFrom)) {
            tv_title.setText("我的粉丝");
            tv_title_label.setText("我的粉丝");
            tv_title_label.setVisibility(View.GONE);
            // Sends the stored cursor; a new cursor is saved only while hasNext holds, and
            // otherwise the footer stays paused.
            ApiService.getInstance().getMyFans(lastItemCode).subscribe(fansResult -> {
                        adapter.addAll(fansResult.data);
                        adapter.notifyDataSetChanged();
                        if (!fansResult.hasNext) {
                            adapter.pauseMore();
                        } else {
                            lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                        }
                    }, err -> {
                        toast(err.getMessage());
                    });
        } else
            if ("JUMP_FROM_SETTINGS_FOCUS".equals(mFrom)) {
                tv_title.setText("我的关注");
                tv_title_label.setText("我的关注");
                tv_title_label.setVisibility(View.GONE);
                // The follows list pages the same way, advancing lastItemCode from each page's
                // last item.
                ApiService.getInstance().getMyLikes(lastItemCode).subscribe(fansResult -> {
                            adapter.addAll(fansResult.data);
                            adapter.notifyDataSetChanged();
                            if (!fansResult.hasNext) {
                                adapter.pauseMore();
                            } else {
                                lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                            }
                        }, err -> {
                            toast(err.getMessage());
                        });
            }  else if ("JUMP_FROM_JIDI".equals(mFrom)) {
                tv_title.setText("团友列表");
                tv_title_label.setText("关注基地的全部团友");
                tv_title_label.setVisibility(View.VISIBLE);
                // The code is read from the launch parameters again for each page, so later pages
                // still belong to the same JIDI_DETAIL_CODE.
                String code = getParameter().getString("JIDI_DETAIL_CODE");
                ApiService.getInstance().pageFans(code,lastItemCode).subscribe(fansResult -> {
                            adapter.addAll(fansResult.data);
                            adapter.notifyDataSetChanged();
                            if (!fansResult.hasNext) {
                                adapter.pauseMore();
                            } else {
                                lastItemCode = fansResult.data.get(fansResult.data.size() - 1).code;
                            }
                        }, err -> {
                            toast(err.getMessage());
                        });
            }
    }
}
