/*
 * Lets the user pick an address. initDatas reverse-geocodes the saved current coordinates into a
 * first row that starts marked as current and selected. A search keeps that row and appends up to
 * 10 forward-geocoded places. A tap makes exactly one row selected. Confirm returns the first
 * selected row to the caller under RESULT_ADDRESS and closes the screen.
 */
package com.valleto.qingchao.activity.publish.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.publish.map.bean.PoiBean;
import com.valleto.qingchao.adapter.AddressAdapter;
import com.valleto.qingchao.manager.MyLocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择地址: the current place first, then places found by a search; the selected one goes back
 * to the caller with resultCode 2.
 */
@Layout(R.layout.activity_location_select)
public class LocationSelectActivity extends QcBaseActivity {
    /**
     * The caller must check for resultCode 2, not RESULT_OK.
     */
    public static final int RESULT_ADDRESS = 2;
    private EditText et_search;
    private AddressAdapter adapter;
    private Geocoder geocoder;

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("选择地址");
        et_search = findViewById(R.id.et_search);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(this);
        adapter.setOnItemClickListener(this::select);
        recyclerView.setAdapter(adapter);
        // Locale.CHINA makes the returned address parts come back as Chinese names.
        geocoder = new Geocoder(this, Locale.CHINA);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        MyLocationManager here = MyLocationManager.getInstance();
        try {
            // Uses whatever coordinates MyLocationManager holds, which are 0 until set. Latitude
            // or longitude out of range makes Geocoder throw IllegalArgumentException, which is
            // caught below.
            List<Address> found = geocoder.getFromLocation(here.getLatitude(), here.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                PoiBean current = toPoi(found.get(0));
                current.loc = true;
                // Preselected so that confirm works without a tap when the current place is
                // wanted.
                current.selected = true;
                adapter.add(current);
            }
        } catch (IOException | IllegalArgumentException e) {
            toast("位置信息获取失败");
        }
    }

    @Override
    public void setEvents() {
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    private void search() {
        String text = et_search.getText().toString().trim();
        if (StringUtils.isEmpty(text)) return;
        List<PoiBean> keep = new ArrayList<>();
        // Only the current-place row survives a new search. Earlier search results are dropped.
        for (PoiBean poi : adapter.getAllData()) {
            if (poi.loc) keep.add(poi);
        }
        try {
            List<Address> found = geocoder.getFromLocationName(text, 10);
            if (found != null) {
                for (Address address : found) keep.add(toPoi(address));
            }
        } catch (IOException e) {
            toast("搜索失败");
        }
        // The toast shows when nothing new was found, for example when keep holds only the current
        // row. The list is still replaced afterwards.
        if (keep.isEmpty() || (keep.size() == 1 && keep.get(0).loc)) toast("没有找到该地点");
        adapter.clear();
        adapter.addAll(keep);
    }

    private void select(int position) {
        for (int i = 0; i < adapter.getAllData().size(); i++) {
            // Makes the selection single-choice: only the tapped index stays true.
            adapter.getItem(i).selected = i == position;
        }
        adapter.notifyDataSetChanged();
    }

    private void confirm() {
        // Returns the first selected row. If none is selected, for example when reverse geocoding
        // failed and nothing was tapped, the user is asked to choose.
        for (PoiBean poi : adapter.getAllData()) {
            if (!poi.selected) continue;
            // address joins district and street with no separator. For example, "朝阳区" and "建国路"
            // give "朝阳区建国路".
            Intent data = new Intent()
                    .putExtra("latitude", poi.latitude)
                    .putExtra("longitude", poi.longitude)
                    .putExtra("address", poi.ad + poi.snippet)
                    .putExtra("province", poi.province)
                    .putExtra("city", poi.cityName)
                    .putExtra("area", poi.ad);
            setResult(RESULT_ADDRESS, data);
            finish();
            return;
        }
        toast("请选择地址");
    }

    private static PoiBean toPoi(Address address) {
        PoiBean poi = new PoiBean();
        // Null parts become "", so the joined address never contains the text "null".
        poi.province = StringUtils.null2Length0(address.getAdminArea());
        poi.cityName = StringUtils.null2Length0(address.getLocality());
        poi.ad = StringUtils.null2Length0(address.getSubLocality());
        poi.snippet = StringUtils.null2Length0(address.getThoroughfare());
        // Falls back to the first address line when Geocoder gives no feature name.
        poi.titleName = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
        poi.latitude = address.getLatitude();
        poi.longitude = address.getLongitude();
        return poi;
    }
}
