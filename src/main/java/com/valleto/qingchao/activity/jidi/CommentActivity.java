/*
 * Shows the comment list for one item and lets the user post a new comment. initDatas reads the
 * item code from the jump parameters and triggers the first load. onRefresh, which pull-to-refresh
 * also calls, fetches the whole list from ApiService and replaces the adapter contents. The
 * keyboard's send action posts the trimmed text under the same code, then clears the input,
 * reloads the list and hides the keyboard. The list is not paged, so the load-more footer is
 * paused as soon as it is reached.
 */
package com.valleto.qingchao.activity.jidi;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.CommentAdapter;
import com.valleto.qingchao.api.ApiService;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_comment)
public class CommentActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private CommentAdapter adapter;

    private EditText editContent;

    /**
     * Item code from the "COMMENT_CODE" jump parameter; every list request and every post is built
     * from it.
     */
    private String code;


    @Override
    public void initViews() {
        super.initViews();

        // Pan mode shifts the window instead of resizing it, so the comment input stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        tv_title.setText("评论详情");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommentAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // setAdapterWithProgress shows a progress view in place of the list until the adapter
        // first receives data.
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        //刷新
        recyclerView.setRefreshListener(this);

        editContent = findViewById(R.id.edit__content);

        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        // code has to be assigned before onRefresh runs, because the list request is built from
        // it.
        code = parameter.getString("COMMENT_CODE");
        onRefresh();
    }

    @Override
    public void setEvents() {
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts. Returning true consumes it, and any other action
                // returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ApiService.getInstance().addComment(code, editContent.getText().toString().trim()).subscribe(comments -> {
                        toast("发送成功");
                        editContent.setText("");
                        onRefresh();
                        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }, ex -> toast(ex.getMessage()));

                    return true;
                }
                return false;

            }
        });
    }

    private void loadCommentList() {
        ApiService.getInstance().getCommentList(code).subscribe(comments -> {
        }, ex -> toast(ex.getMessage()));
    }

    @Override
    public void onRefresh() {
        // Each refresh clears the adapter and refills it with the full server list, so repeated
        // refreshes never duplicate entries.
        ApiService.getInstance().getCommentList(code).subscribe(comments -> {
            adapter.clear();

            adapter.addAll(comments);
            adapter.notifyDataSetChanged();
        }, ex -> toast(ex.getMessage()));
    }

    @Override
    public void onLoadMore() {
        // There are no page requests here, so pausing only stops the footer from triggering
        // load-more again.
        adapter.pauseMore();
    }
}
