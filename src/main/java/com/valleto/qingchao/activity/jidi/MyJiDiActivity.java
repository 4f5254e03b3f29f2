/*
 * Shows the user's own bases in a two-column grid, with pull-to-refresh and a load-more footer.
 * onRefresh asks myJidiList for a list with an empty code and replaces the adapter contents, while
 * onLoadMore asks for the rows after lastCode and appends them; lastCode is the state the two
 * share. Tapping a row opens JiDiDetailActivity with that row's code, and the list is fetched
 * again when the detail screen answers with UPDATE set to true. Pressing back answers this
 * screen's own caller with UPDATE set to true.
 */
package com.valleto.qingchao.activity.jidi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.OnJumpResponseListener;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.JidiResult;

@Layout(R.layout.activity_my_jidi)
@DarkStatusBarTheme(true)
public class MyJiDiActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private int jidiType = 0;
    private EasyRecyclerView recyclerView;
    private JidiAdapter adapter;
    /**
     * Code of the last row of the newest page, which onLoadMore sends so the server continues
     * after it. It is only moved when a page reports hasNext.
     */
    private String lastCode;
    private ImageView line_rq;
    private TextView tv_rq;
    private ImageView line_city;
    private TextView tv_city;
    private ImageView line_focus;
    private TextView tv_focus;


    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("我的基地");
        isShowStatus = true;
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new JidiAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets only the tapped row's code under JIDI_DETAIL_CODE, and
                // the listener runs when that screen hands back a response.
                jump(JiDiDetailActivity.class, new JumpParameter().put("JIDI_DETAIL_CODE",adapter.getItem(position).code), new OnJumpResponseListener() {
                    @Override
                    public void onResponse(JumpParameter parameter) {
                       // The list is fetched again only when the detail screen's response has
                       // UPDATE set to true.
                       if (parameter.getBoolean("UPDATE")){
                           onRefresh();
                       }
                    }
                });
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        // Registers this activity as the load-more listener behind the view_more footer, so
        // onLoadMore runs when that footer is reached.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first fetch starts here during view setup, because onResume does not fetch.
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Whoever opened this screen gets UPDATE set to true whenever it is left with back.
        setResponse(new JumpParameter().put("UPDATE",true));
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        ApiService.getInstance().myJidiList("").subscribe((JidiResult jidiResult) -> {
            // The adapter is cleared first so that a refresh replaces the rows instead of adding a
            // second copy.
            adapter.clear();
            adapter.addAll(jidiResult.data);
            adapter.notifyDataSetChanged();
            // With no further pages the footer is paused. Otherwise the cursor moves to the last
            // row, which relies on any page with hasNext holding at least one row.
            if(!jidiResult.hasNext){
                adapter.pauseMore();
            }else {
                lastCode =  jidiResult.data.get(jidiResult.data.size()-1).code;
            }
        }, err -> {
            // On failure only the error message is shown, and the rows already listed stay as they
            // were.
            toast(err.getMessage());

        });

    }

    @Override
    public void onLoadMore() {
        // Same request as onRefresh but from lastCode, and the rows are added after the current
        // ones without clearing.
        ApiService.getInstance().myJidiList(lastCode).subscribe((JidiResult jidiResult) -> {
            adapter.addAll(jidiResult.data);
            adapter.notifyDataSetChanged();
            if(!jidiResult.hasNext){
                adapter.pauseMore();
            }else {
                lastCode =  jidiResult.data.get(jidiResult.data.size()-1).code;
            }
        }, err -> {
            toast(err.getMessage());
        });
    }
}
