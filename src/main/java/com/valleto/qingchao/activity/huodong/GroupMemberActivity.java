/*
 * Shows the sign-up members of one activity, named by the HUO_DONG_DETAIL_CODE parameter, in two
 * tabs whose positions 0 and 1 become the type passed to fetchMembers. Selecting a tab stores that
 * type and calls onRefresh, which replaces the whole list with one response and pauses load-more,
 * so the list has no paging. Tapping a member opens a one-to-one chat when that member allows it.
 * The confirm button of showCancelFanDialog calls follow, which writes the returned fan status
 * back into the tapped row.
 */
package com.valleto.qingchao.activity.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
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
import com.valleto.qingchao.adapter.GroupMemberAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.FollowResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;

import rx.functions.Action1;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_group_member)
public class GroupMemberActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private TabLayout tabLayout;
    private EasyRecyclerView recyclerView;

    /**
     * Item last sent to follow; its fanStatus is overwritten with the value in the server's
     * answer.
     */
    private FansItem mFanItem;

    private int huoDongType = 0;
    /**
     * Member list type sent to fetchMembers: the selected tab's position, 0 or 1, read by
     * onRefresh at call time.
     */
    public int type = 0;
    /**
     * Activity code from HUO_DONG_DETAIL_CODE; every fetchMembers call sends it.
     */
    public String code;
    private GroupMemberAdapter adapter;


    private String mFrom;

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        tv_title.setText("报名成员");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping one's own row stops here with a toast. The row is matched by comparing
                // its code with the logged-in account's code.
                if (adapter.getItem(position).code.equals(AccountManager.getInstance().getUserInfo().code)) {
                    toast("您不能和自己聊天");
                    return;
                }

                FansItem fansItem = adapter.getItem(position);
                // Chat opens only if the member accepts private letters or has fanStatus 2;
                // otherwise a toast says the member doesn't take messages from people who don't
                // follow them.
                if (fansItem.isPrivateLetter || fansItem.fanStatus == 2) {
                    LogUtils.e(adapter.getItem(position).userId);

                    //跳转到聊天窗口
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(1);//此处可以选择企群聊天，或者C2C单聊。
                    chatInfo.setId(adapter.getItem(position).userId);//聊天的ID，如果是单聊，则是聊天对象的ID，如果是群聊，则是群ID
                    // The chat title falls back to the userId when the nickname is null or empty.
                    String name = adapter.getItem(position).userId;
                    if (!TextUtils.isEmpty(adapter.getItem(position).getNickname())) {
                        name = adapter.getItem(position).getNickname();
                    }
                    chatInfo.setChatName(name);

                    // Started from the application context, which Android allows only with
                    // FLAG_ACTIVITY_NEW_TASK, so the flag below must stay.
                    Intent intent = new Intent(QcApplication.instance(), ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    QcApplication.instance().startActivity(intent);
                } else {
                    toast("对方暂不接受未关注人的信息");
                }

            }
        });
        // The load-more footer is set up here, but onRefresh and onLoadMore pause it at once
        // because fetchMembers returns the whole list.
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
        String[] tabs = {"待审核", "已报名"};
        tabLayout.addTab(tabLayout.newTab().setText(tabs[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[1]));
        // Maps tab position to type; for example, tab 1 gives type 1.
        int[] tabsIndex = {0, 1};
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is made on first use so the text style can be switched between
                // selected and unselected.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(GroupMemberActivity.this, R.style.TabLayoutTextSelected);
                GroupMemberActivity.this.type = tabsIndex[tab.getPosition()];
                GroupMemberActivity.this.onRefresh();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(GroupMemberActivity.this, R.style.TabLayoutTextUnSelected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mFrom = getParameter().getString("from_activity");
        code = getParameter().getString("HUO_DONG_DETAIL_CODE");
        boolean isShenHe = getParameter().getBoolean("SHENHE");
        // CREATOR defaults to true, so callers that omit it see both tabs. For other users the
        // tabs are hidden and the list stays on the starting type.
        boolean isCreator = getParameter().getBoolean("CREATOR", true);

        if (!isCreator) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // With SHENHE true, type 1 is fetched by onRefresh below and again when select() on tab 1
        // fires onTabSelected, which also restyles the tabs. Otherwise tab 0 was selected
        // automatically when it was added, before the listener existed, so it is styled here by
        // hand. Its select() below then only counts as a reselect, and only one fetch runs.
        if (isShenHe) {
            type = 1;
        } else {
            if (tabLayout.getTabAt(type).getCustomView() == null) {
                tabLayout.getTabAt(type).setCustomView(R.layout.tab_text_layout);
            }
            TextView textView = tabLayout.getTabAt(type).getCustomView().findViewById(android.R.id.text1);
            textView.setTextAppearance(this, R.style.TabLayoutTextSelected);
        }
        onRefresh();
        tabLayout.getTabAt(type).select();


    }

    /**
     * Asks the user to confirm unfollowing the member at position. Only the confirm button calls
     * follow, and touching outside doesn't close the dialog.
     */
    public void showCancelFanDialog(int position) {
        LDialog dialog = new LDialog(this, R.layout.layout_worning_dialog);
        dialog.with().setBgRadius(10)
                .setText(R.id.tv_detail, "确定要取消关注吗？")
                .setText(R.id.tv_cancel, "我再想想")
                .setText(R.id.tv_confirm, "确定取关")
                .setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog dialog) {
                        if (v.getId() == R.id.tv_cancel) {
                            dialog.dismiss();
                        } else if (v.getId() == R.id.tv_confirm) {
                            dialog.dismiss();
                            follow(position);
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm)
                .show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);


    }

    @Override
    public void setEvents() {

    }


    /**
     * Sends the member's code to the follow API. On success the returned fanStatus is stored on
     * the item and the row at position is redrawn. On failure the error message is shown.
     */
    private void follow(int position) {
        mFanItem = adapter.getItem(position);
        ApiService.getInstance().follow(mFanItem.code).subscribe(new Action1<FollowResult>() {
            @Override
            public void call(FollowResult followResult) {
                mFanItem.fanStatus = followResult.fanStatus;
                adapter.getItem(position).fanStatus = mFanItem.fanStatus;
                adapter.notifyItemChanged(position);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.showLong(throwable.getMessage());
            }
        });
    }


    @Override
    public void onRefresh() {


        // Replaces the list with every member for code and type in one response. Pausing load-more
        // afterwards keeps the footer from asking for a next page.
        ApiService.getInstance().fetchMembers(code, type).subscribe(new Action1<ArrayList<FansItem>>() {
            @Override
            public void call(ArrayList<FansItem> fansResult) {
                adapter.clear();
                adapter.addAll(fansResult);
                adapter.notifyDataSetChanged();
                adapter.pauseMore();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                toast(throwable.getMessage() + "lalal");
            }
        });


    }

    @Override
    public void onLoadMore() {
        adapter.pauseMore();
    }


}
