/*
 * Lets the user pick one base from a searchable two-column grid and hands it back to the caller.
 * The search box sets keyWords. onRefresh then drops the pick and loads the list for that keyword
 * again, while onLoadMore continues from lastItemCode with the same keyword. Tapping a row marks
 * it alone as selected and gives the confirm button its selected look, and confirm returns
 * selectedItem under JIDI_ITEM and closes. onRefresh runs from initViews and again from every
 * onResume.
 */
package com.valleto.qingchao.activity.jidi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.adapter.JidiAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.bean.JidiResult;

@Layout(R.layout.activity_select_jidi)
@DarkStatusBarTheme(true)
public class SelectJiDiActivity extends QcBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private JidiAdapter adapter;
    /**
     * Code of the last row of the newest page, used as the starting point for onLoadMore. It is
     * only moved when a page reports hasNext.
     */
    private String lastItemCode;
    private ImageView line_rq;
    private TextView tv_rq;
    private ImageView line_city;
    private TextView tv_city;
    private ImageView line_focus;
    private TextView tv_focus;
    private int pageNum = 1;
    private SearchView searchView;
    /**
     * The last tapped item, which confirm hands back. It is null until an item is tapped, and
     * again after each refresh.
     */
    private JidiItem selectedItem;
    private TextView btn_comfirm;
    /**
     * Current search keyword, sent by both onRefresh and onLoadMore so that loading more stays
     * within the same search. It is null until the search box is first submitted or cleared.
     */
    private String keyWords;

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("选择基地");
        btn_comfirm = findViewById(R.id.btn_comfirm);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new JidiAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The flag is cleared on every row loaded so far before the tapped row is set, so
                // at most one row shows as picked.
                for (JidiItem itemBean: adapter.getAllData()){
                        itemBean.isSelected = false;
                }
                adapter.getItem(position).isSelected = true;
                selectedItem = adapter.getItem(position);
                adapter.notifyDataSetChanged();
                // This changes only the button's look. The click listener from setEvents is active
                // whether or not a row was picked.
                btn_comfirm.setSelected(true);

            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);
        // onResume calls onRefresh as well, so on first opening the list is asked for twice: once
        // here and once when the screen resumes.
        onRefresh();

        searchView = findViewById(R.id.searchView);
        initSearchView();
    }


    private void initSearchView() {
        searchView.setIconified(false); // 设置默认情况下搜索框是只有一个搜索图标的收起状态还是直接显示出搜索框
        searchView.setIconifiedByDefault(false); // 设置SearchView搜索图标是否显示在搜索框内
        searchView.setQueryHint("请输入基地关键词"); // 设置提示文字
        // The text field inside the SearchView is fetched by its appcompat id to set a 14sp text
        // size and give it focus.
        SearchView.SearchAutoComplete searchViewTextView = searchView.findViewById(R.id.search_src_text);
        searchViewTextView.setTextSize(14);
        searchViewTextView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 查询内容
                if (!StringUtils.isEmpty(query)){
                    keyWords = query;
                    onRefresh();
                }


                // Returning false leaves the SearchView free to carry out its default submit
                // action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 用户输入的时候触发
              if(StringUtils.isEmpty(newText)){
                  keyWords ="";
                  onRefresh();
              }else {
                  LogUtils.e("newText"+ newText);
              }


                // Returning true tells the SearchView the change was handled here.
                return true;
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns whatever was last tapped, or null if nothing was tapped since the last
                // refresh.
                returnParameter(new JumpParameter().put("JIDI_ITEM",selectedItem));
                finish();

            }
        });

    }

    @Override
    public void onRefresh() {
        // The list is about to be rebuilt, so the pick is dropped and the confirm button goes back
        // to its unpicked look.
        selectedItem = null;
        btn_comfirm.setSelected(false);
        ApiService.getInstance().searchJidi("",keyWords).subscribe((JidiResult jidiResult) -> {
            // Rows are cleared before adding so the list matches the current keyword only.
            adapter.clear();
            adapter.addAll(jidiResult.data);
            adapter.notifyDataSetChanged();
            // Pausing stops the footer from asking for more. Otherwise the cursor moves to the
            // last row, which needs a page with hasNext to hold at least one row.
            if(!jidiResult.hasNext){
                adapter.pauseMore();
            }else {
                lastItemCode =  jidiResult.data.get(jidiResult.data.size()-1).code;
            }
        }, err -> {
            toast(err.getMessage());
        });

    }

    @Override
    public void onLoadMore() {
        // Next page after lastItemCode, with the current keyword. The results are appended without
        // clearing.
        ApiService.getInstance().searchJidi(lastItemCode,keyWords).subscribe((JidiResult jidiResult) -> {
            adapter.addAll(jidiResult.data);
            if(!jidiResult.hasNext){
                adapter.pauseMore();
            }else {
                lastItemCode =  jidiResult.data.get(jidiResult.data.size()-1).code;
            }
        }, err -> {
            toast(err.getMessage());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen fetches the list again, which also drops any pick made
        // before.
        onRefresh();
    }
}
