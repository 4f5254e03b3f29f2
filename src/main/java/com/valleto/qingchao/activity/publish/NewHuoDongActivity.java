/*
 * Runs the screen for creating a group activity or editing an existing one. The user enters a
 * subject, category, photos, description, time range, address, base and member requirements, then
 * submits. When it is opened with an edit code, the activity is fetched and the form is filled
 * from it; otherwise the form starts empty, with default start and end dates stored in
 * LongRentManager. The time picker and both submit paths read those dates. Editing the name or
 * content, or picking a category, asks the server for similar activities and shows them in a
 * horizontal list. Submitting validates the form, compresses and uploads local photos as multipart
 * parts, then sends create or update; success swaps the form for a success panel and sets the flag
 * returned to the caller as "UPDATE".
 */
package com.valleto.qingchao.activity.publish;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.OnPermissionResult;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.huodong.MyHuoDongActivity;
import com.valleto.qingchao.activity.jidi.SelectJiDiActivity;
import com.valleto.qingchao.activity.mine.smrz.CompanyRzActivity;
import com.valleto.qingchao.activity.mine.smrz.SmrzActivity;
import com.valleto.qingchao.activity.publish.map.LocationSelectActivity;
import com.valleto.qingchao.adapter.HdxsAdapter;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.CategoryItem;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.bean.UploadResult;
import com.valleto.qingchao.manager.LongRentManager;
import com.valleto.qingchao.manager.MyManager;
import com.valleto.qingchao.utils.ImageUtil;
import com.valleto.qingchao.view.SelectEditText;
import com.valleto.qingchao.view.datePicker.DateBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity behind the create/edit form. It takes the permission callbacks for the photo picker and
 * the add, delete, preview and reorder events of the nine-photo grid, and it keeps every form
 * value in fields read at submit time.
 */
@Layout(R.layout.activity_new_huodong)
@DarkStatusBarTheme(true)
public class NewHuoDongActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    //pick_photo
    private final int PRC_PHOTO_PICKER = 1;
    private final int RC_CHOOSE_PHOTO = 1;
    /**
     * Request code for the preview screen. onActivityResult tells it apart from the address
     * picker, which has the same value, by checking the address result code first.
     */
    private static final int RC_PHOTO_PREVIEW = 2;
    /**
     * Photo grid. Its data is the visible photo list, and every grid callback copies the list into
     * imgArr.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Index of the chosen category in MyManager.allHobby, or -1 until a label is clicked. It
     * preselects the label when the dialog reopens, and creatNewHuoDong maps it to a category
     * code.
     */
    private int type_position = -1;
    /**
     * Photos in display order, as used for upload. While editing, it mixes server URLs starting
     * with "http" and local file paths added through the picker.
     */
    private ArrayList<String> imgArr = new ArrayList<>();

    /**
     * Scroll view holding the form. It is hidden once a save succeeds.
     */
    private ScrollView scrollview;
    /**
     * Success panel shown in place of the form after a create or update succeeds.
     */
    private LinearLayout ll_success;
    private TextView tv_to_huodong;
    private EditText edit_total, edit_age_min, edit_age_max, edit_content, edit_name;
    private SelectEditText edit_hd_type, edit_time, edit_address, edit_jidi;
    private TextView tv_confirm;
    private RadioGroup radio_sex, radio_sm, radio_xueli;
    /**
     * lat and lon are boxed and stay null until a cached fix, the loaded activity or the address
     * picker provides them. Submitting with an empty address replaces them with 0.
     */
    private Double lat, lon;
    /**
     * Address parts sent with create and update. They are filled from the last cached location
     * fix, the loaded activity or the address picker; area is set only by the latter two.
     */
    private String address, province, city, area;
    /**
     * Compressed local image paths for the current submit. The list is cleared at the start of
     * each upload.
     */
    private ArrayList<String> tempImageArr = new ArrayList<>();
    private ArrayList<String> toUploadImageArr = new ArrayList<>();
    /**
     * Request code for the map address picker. Its result is matched together with
     * LocationSelectActivity.RESULT_ADDRESS.
     */
    private final int REQUEST_SELECT_ADDRESS_CODE = 2;
    /**
     * Horizontal list of similar activities, hidden until a query returns at least one item.
     */
    private EasyRecyclerView recyclerView;
    private HdxsAdapter adapter;
    /**
     * Chosen base. It starts as an empty item so its code can be read at submit even when no base
     * was picked; that code is sent as activityBaseCode.
     */
    private JidiItem mJidiItem = new JidiItem();
    private int memberGender = 0;
    private int memberIsAuth = 0;
    private Integer memberAgeMin;
    private Integer memberAgeMax;
    private int memberEduc = 0;
    /**
     * total is -1 when no head count is entered. memberAgeMin and memberAgeMax are null when no
     * limit is entered. The gender (0/1/2), verification (0/1) and education (0–3) codes must
     * match both the radio listeners and checkMemberRadios.
     */
    private int total = -1;
    /**
     * True when the screen was opened with a non-empty HUO_DONG_EDIT code. It routes the confirm
     * button to updateHuoDong instead of creatNewHuoDong.
     */
    private boolean isEdit;
    /**
     * Code of the activity being edited. It is also passed to the similar-activity query, where it
     * is null while creating.
     */
    private String hdCode;
    /**
     * Activity loaded for editing. setTexts and checkMemberRadios read it, so both run only after
     * loadHuoDongDetail has stored it.
     */
    private HuoDongItem mHuoDongItem;
    /**
     * Sent back as "UPDATE" when the screen is left through system back or the My-activities
     * shortcut. It becomes true after a save succeeds.
     */
    private boolean update;
    /**
     * Category code. It is taken from the loaded activity or a clicked label. The similar-activity
     * query needs it, and updateHuoDong sends it as the category.
     */
    private String hobbyCode;

    /**
     * Binds the form views, sets default radio choices, prepares the similar-activity list, starts
     * location once permission is granted, wires text watchers and seeds the shared default date
     * range.
     */
    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("组团");
        ll_success = findViewById(R.id.ll_success);
        scrollview = findViewById(R.id.scrollview);
        edit_total = findViewById(R.id.edit_total);
        edit_age_min = findViewById(R.id.edit_age_min);
        edit_age_max = findViewById(R.id.edit_age_max);
        edit_hd_type = findViewById(R.id.edit_hd_type);
        // Picker-backed fields are not focusable, so a tap runs their click listener from
        // setEvents instead of opening the keyboard; the same applies to time, address and base
        // below.
        edit_hd_type.setFocusable(false);
        edit_time = findViewById(R.id.edit_time);
        edit_time.setFocusable(false);
        edit_address = findViewById(R.id.edit_address);
        edit_address.setFocusable(false);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        edit_jidi = findViewById(R.id.edit_jidi);
        edit_jidi.setFocusable(false);
        radio_sex = findViewById(R.id.radio_sex);
        radio_sm = findViewById(R.id.radio_sm);
        radio_xueli = findViewById(R.id.radio_xueli);
        // These default checks match the initial member codes of 0 for gender, verification and
        // education.
        radio_sex.check(R.id.radio_unkown);
        radio_sm.check(R.id.radio_sm_no);
        radio_xueli.check(R.id.radio_xueli_unkown);
        edit_name = findViewById(R.id.edit_name);
        edit_content = findViewById(R.id.et_issue);
        mPhotosSnpl = findViewById(R.id.snpl_add_photos);
        setListener();

        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().getUserInfo().isSM();
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHorizontalScrollBarEnabled(false);
        // The list and its heading stay hidden until getXiangsiActivity gets a non-empty result.
        recyclerView.setVisibility(View.GONE);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.tv_xshd).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        adapter = new HdxsAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped similar activity opens its detail screen by code.
                jump(HdDetailActivity.class, new JumpParameter().put("HUO_DONG_DETAIL_CODE", adapter.getItem(position).code));
            }

        });

        recyclerView.setAdapterWithProgress(adapter);
        adapter.clear();
        adapter.notifyDataSetChanged();
        tv_to_huodong = findViewById(R.id.tv_to_huodong);

        enableMyLocation(new OnPermissionResult() {
            @Override
            public void OnPermissionGranted() {
                // The client is kept in a field so every exit path can call onDestroy on it and
                // null it.
                locationClient = new AMapLocationClient(NewHuoDongActivity.this);//初始化高德地图
                locationClient.setLocationOption(getDefaultOption());//设置定位参数
                locationClient.startLocation();//启动定位
                // Only the cached fix is read here, right after starting. With no cached fix,
                // address, province, city and coordinates stay null until the user picks an
                // address.
                AMapLocation location = locationClient.getLastKnownLocation();
                if (location != null) {
                    address = location.getAddress();
                    province = location.getProvince();
                    city = location.getCity();
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                }
            }
        });

        // Each change to the description refreshes the similar list. The query returns early until
        // name, category and description are all non-empty.
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getXiangsiActivity();
            }
        });

        // The same refresh runs when the subject changes.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getXiangsiActivity();
            }
        });

        // Seeds the shared start date only when none is stored, so dates already held by
        // LongRentManager are kept. The start is now plus 86,400,000 ms, one day ahead at the same
        // clock time.
        if (LongRentManager.getInstance().getmStartDateBean() == null) {
            Date now = Calendar.getInstance().getTime();
            DateBean mStartDateBean = new DateBean();
            mStartDateBean.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(now.getTime() + 1 * 24 * 60 * 60 * 1000));
            mStartDateBean.setDate(c.getTime());
            mStartDateBean.setDay(c.get(Calendar.DAY_OF_MONTH) + "");
            LongRentManager.getInstance().setmStartDateBean(mStartDateBean);
        }

        // The end defaults to the stored start plus 172,800,000 ms (two days). It is computed from
        // the start, so this block must run after the one above; a start one day ahead gives an
        // end three days ahead.
        if (LongRentManager.getInstance().getmEndDateBean() == null) {
            DateBean mEndDateBean = new DateBean();
            mEndDateBean.setItemState(DateBean.ITEM_STATE_END_DATE);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(LongRentManager.getInstance().getmStartDateBean().getDate().getTime() + 2 * 24 * 60 * 60 * 1000));
            mEndDateBean.setDate(c.getTime());
            mEndDateBean.setDay(c.get(Calendar.DAY_OF_MONTH) + "");
            LongRentManager.getInstance().setmEndDateBean(mEndDateBean);
        }
    }

    /**
     * Reads launch parameters. A JIDI_ITEM preselects the base, and a non-empty HUO_DONG_EDIT code
     * switches to edit mode and starts loading that activity.
     */
    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        JidiItem jidiItem = (JidiItem) parameter.get("JIDI_ITEM");
        if (jidiItem != null) {
            mJidiItem = jidiItem;
            edit_jidi.setText(jidiItem.name);
        }

        hdCode = parameter.getString("HUO_DONG_EDIT");
        if (!StringUtils.isEmpty(hdCode)) {
            isEdit = true;
            loadHuoDongDetail();
        }
    }

    /**
     * Fetches the activity by hdCode, stores it in mHuoDongItem and fills the form. A failure only
     * shows the error message.
     */
    private void loadHuoDongDetail() {
        ApiService.getInstance().fetchHuoDongDetail(hdCode).subscribe(huoDongItem -> {
            mHuoDongItem = huoDongItem;
            setTexts();
        }, err -> {
            toast(err.getMessage());
        });
    }

    /**
     * Copies the loaded activity into the form widgets and into the fields that submit reads, so
     * an unchanged form resubmits the loaded values.
     */
    private void setTexts() {
        {
            edit_name.setText(mHuoDongItem.subject);
            edit_hd_type.setText(mHuoDongItem.categoryName);
            hobbyCode = mHuoDongItem.categoryCode;
            // Loaded image entries are server URLs, so updateHuoDong keeps them as they are and
            // uploads only paths added later through the picker.
            imgArr = mHuoDongItem.imageList;
            mPhotosSnpl.setData(mHuoDongItem.imageList);
            edit_content.setText(mHuoDongItem.content);

            if (!StringUtils.isEmpty(mHuoDongItem.getStarttime()) && !StringUtils.isEmpty(mHuoDongItem.getEndtime())) {
                // This text only decides whether times are sent at all; an empty text sends "" for
                // both. The values actually sent are formatted from the LongRentManager dates,
                // which take the loaded times here.
                edit_time.setText(mHuoDongItem.getStarttime() + "——" + mHuoDongItem.getEndtime());
                // Loaded times use minutes only, while submit formats them with seconds. If
                // parsing fails, the stored dates stay as they were while the text still shows the
                // loaded strings.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    LongRentManager.getInstance().getmStartDateBean().setDate(f.parse(mHuoDongItem.getStarttime()));
                    LongRentManager.getInstance().getmEndDateBean().setDate(f.parse(mHuoDongItem.getEndtime()));
                } catch (java.text.ParseException ignored) {
                }
            } else {
                edit_time.setText("");
            }
            // The address text is the bare address, while the picker shows province, city and
            // address together; the fields sent are the same either way.
            edit_address.setText(mHuoDongItem.address);
            province = mHuoDongItem.province; city = mHuoDongItem.city; area = mHuoDongItem.area; address = mHuoDongItem.address;
            lat = mHuoDongItem.latitude; lon = mHuoDongItem.longitude;
            edit_jidi.setText(mHuoDongItem.activityBase);
            mJidiItem.code = mHuoDongItem.activityBaseCode;

            // An age of 0 or below shows as empty, which submit reads back as null, meaning no
            // limit. The maximum works the same way.
            if (mHuoDongItem.memberAgeMin <= 0) {
                edit_age_min.setText("");
            } else {
                edit_age_min.setText(mHuoDongItem.memberAgeMin + "");
            }
            if (mHuoDongItem.memberAgeMax <= 0) {
                edit_age_max.setText("");
            } else {
                edit_age_max.setText(mHuoDongItem.memberAgeMax + "");
            }
            // A negative total shows as empty, which submit turns back into -1 for no head-count
            // limit.
            if (mHuoDongItem.total < 0) {
                edit_total.setText("");
            } else {
                edit_total.setText(mHuoDongItem.total + "");
            }

            // Checking a radio fires the group listeners from setEvents, so the member code fields
            // follow the loaded values.
            checkMemberRadios();
        }
    }

    /**
     * Maps the loaded member codes to radio ids on the UI thread. A code outside the known values
     * leaves that group's check as it was.
     */
    public void checkMemberRadios() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHuoDongItem.memberGender == 0) {
                    radio_sex.check(R.id.radio_unkown);
                } else if (mHuoDongItem.memberGender == 1) {
                    radio_sex.check(R.id.radio_boy);
                } else if (mHuoDongItem.memberGender == 2) {
                    radio_sex.check(R.id.radio_girl);
                }

                if (mHuoDongItem.memberIsAuth == 0) {
                    radio_sm.check(R.id.radio_sm_no);
                } else if (mHuoDongItem.memberIsAuth == 1) {
                    radio_sm.check(R.id.radio_sm_yes);
                }

                if (mHuoDongItem.memberEduc == 0) {
                    radio_xueli.check(R.id.radio_xueli_unkown);
                } else if (mHuoDongItem.memberEduc == 1) {
                    radio_xueli.check(R.id.radio_dazhuan);
                } else if (mHuoDongItem.memberEduc == 2) {
                    radio_xueli.check(R.id.radio_benke);
                } else if (mHuoDongItem.memberEduc == 3) {
                    radio_xueli.check(R.id.radio_shuoshi);
                }

            }
        });
    }

    // 根据主题、分类和介绍查询相似活动
    private void getXiangsiActivity() {
        LogUtils.e("name=" + edit_name.getText().toString());
        LogUtils.e("hobbyCode=" + hobbyCode);
        LogUtils.e("edit_content=" + edit_content.getText().toString());
        if (StringUtils.isEmpty(edit_name.getText().toString().trim())) {
            return;
        }
        if (StringUtils.isEmpty(hobbyCode)) {
            return;
        }
        if (StringUtils.isEmpty(edit_content.getText().toString().trim())) {
            return;
        }
        // The request sends the trimmed subject, category code and description, plus the edited
        // activity's code. Errors are ignored, so the list keeps whatever it showed before.
        ApiService.getInstance().fetchRecommendActivities(edit_name.getText().toString().trim(), hobbyCode, edit_content.getText().toString().trim(), hdCode).subscribe(new Action1<ArrayList<HuoDongItem>>() {
            @Override
            public void call(ArrayList<HuoDongItem> huoDongItems) {
                adapter.clear();
                adapter.addAll(huoDongItems);
                adapter.notifyDataSetChanged();
                // Visibility follows the result size: any item shows the list and its heading, and
                // an empty result hides both.
                if (adapter.getAllData().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_xshd).setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.tv_xshd).setVisibility(View.GONE);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * System back releases the location client and the grid delegate, then reports the real update
     * flag. The back button in setEvents reports true instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        mPhotosSnpl.removeAllViews();
        mPhotosSnpl.setDelegate(null);
        setResponse(new JumpParameter().put("UPDATE", update));
        finish();
    }

    @Override
    public void setEvents() {
        // The toolbar back button cleans up like system back but always reports UPDATE as true.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClient != null) {
                    locationClient.onDestroy();
                    locationClient = null;
                }
                mPhotosSnpl.removeAllViews();
                mPhotosSnpl.setDelegate(null);
                setResponse(new JumpParameter().put("UPDATE", true));
                finish();
            }
        });
        findViewById(R.id.tv_to_huodong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MyHuoDongActivity.class, parameter -> {
                    setResponse(new JumpParameter().put("UPDATE", true));
                    finish();
                });
            }
        });
        // The home button on the success panel finishes and reports true so the caller refreshes.
        findViewById(R.id.tv_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResponse(new JumpParameter().put("UPDATE", true));
                finish();
            }
        });
        // Confirm either updates the loaded activity or creates a new one, depending on isEdit.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty address text, address, province and city are cleared before
                // validation and coordinates become 0.0; area is left as it is.
                if (StringUtils.isEmpty(edit_address.getText().toString().trim())) {
                    address = null;
                    province = null;
                    city = null;
                    lat = 0.0;
                    lon = 0.0;
                }
                if (isEdit) {
                    updateHuoDong();
                } else {
                    creatNewHuoDong();
                }
            }
        });
        // Gender codes are 0 for any, 1 for male and 2 for female. They must match
        // checkMemberRadios and the value the server receives.
        radio_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_boy) {
                    memberGender = 1;
                } else if (checkedId == R.id.radio_girl) {
                    memberGender = 2;
                } else if (checkedId == R.id.radio_unkown) {
                    memberGender = 0;
                }
            }
        });
        radio_sm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing required verification prompts at once when the user is not verified.
                // The choice still stands, and submit checks it again.
                if (checkedId == R.id.radio_sm_yes) {
                    memberIsAuth = 1;
                    if (!AccountManager.getInstance().getUserInfo().isSM()) {
                        showSmDialog();
                    }
                } else if (checkedId == R.id.radio_sm_no) {
                    memberIsAuth = 0;
                }
            }
        });
        radio_xueli.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_shuoshi) {
                    memberEduc = 3;
                } else if (checkedId == R.id.radio_benke) {
                    memberEduc = 2;
                } else if (checkedId == R.id.radio_dazhuan) {
                    memberEduc = 1;
                } else if (checkedId == R.id.radio_xueli_unkown) {
                    memberEduc = 0;
                }
            }
        });

        // Opens the map picker. onActivityResult copies the coordinates and address parts it
        // returns.
        edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHuoDongActivity.this, LocationSelectActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
            }
        });

        // Opens My-activities and finishes at once, returning the current update flag.
        tv_to_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MyHuoDongActivity.class);
                setResponse(new JumpParameter().put("UPDATE", update));
                finish();
            }
        });

        edit_hd_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCategoryDialog();
            }
        });

        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimePickerActivity edits the shared LongRentManager dates itself. When it
                // answers with NEED_REFRESH, the text is rebuilt from those dates, and submit
                // formats the same dates again with seconds.
                jump(TimePickerActivity.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter jumpParameter) {
                        if (jumpParameter.getBoolean("NEED_REFRESH")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String start = simpleDateFormat.format(LongRentManager.getInstance().getmStartDateBean().getDate());
                            String end = simpleDateFormat.format(LongRentManager.getInstance().getmEndDateBean().getDate());
                            edit_time.setText(start + "——" + end);
                        }
                    }
                });
            }
        });

        edit_jidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the base list and keeps the returned item, whose code submit sends as
                // activityBaseCode.
                jump(SelectJiDiActivity.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter jumpParameter) {
                        // An answer with no base keeps the base that was there.
                        JidiItem jidiItem = (JidiItem) jumpParameter.get("JIDI_ITEM");
                        if (jidiItem != null) {
                            mJidiItem = jidiItem;
                            edit_jidi.setText(mJidiItem.name);
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers this activity for add, delete, preview and reorder events on the photo grid.
     */
    protected void setListener() {
        mPhotosSnpl.setDelegate(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Left empty because a grant for RC_CHOOSE_PHOTO reruns choicePhotoWrapper through its
     * annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only the photo permission request is answered here, with a toast saying access was refused.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Frees the location client when one exists. The grid cleanup happens inside the same check,
     * so it runs only when a client was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            LogUtils.e("locationClient.onDestroy()");
            locationClient.onDestroy();
            locationClient = null;
            mPhotosSnpl.removeAllViews();
            mPhotosSnpl.setDelegate(null);
        }
    }

    /**
     * Handles the three screens this activity opens for a result: the address picker, the photo
     * picker and the photo preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branch order matters because the address and preview request codes share one value. An
        // address result is recognised first by its RESULT_ADDRESS result code, and any other
        // result with that request code and non-null data falls to the preview branch.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == LocationSelectActivity.RESULT_ADDRESS) {
            // Missing coordinates default to 0. The text shown is province + city + address, while
            // area is only stored.
            lat = data.getDoubleExtra("latitude", 0);
            lon = data.getDoubleExtra("longitude", 0);
            address = data.getStringExtra("address");
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            edit_address.setText(province + city + address);
        } else if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            // 获取选择的图片
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            // The picker adds photos to the grid, and imgArr is read back from the grid so its
            // order matches what is shown.
            imgArr = mPhotosSnpl.getData();
        } else if (requestCode == RC_PHOTO_PREVIEW && data != null) {
            // 在预览界面点击了返回按钮
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            // The preview returns the photos still selected, which replace the whole grid list.
            imgArr = mPhotosSnpl.getData();
        }
    }

    //实名认证提示弹窗
    private void showSmDialog() {
        // Shown when verification is required but the user is not verified. Confirm closes it and
        // opens the choice between personal and company verification.
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with().setBgRadius(10)
                .setText(R.id.tv_detail, "您对参团人要求实名认证，但您的实名认证信息未实名，请审核通过再试或者取消参团人实名限制")
                .setText(R.id.tv_cancel, "取消")
                .setText(R.id.tv_confirm, "前往认证")
                .setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_cancel) {
                            lDialog.dismiss();
                        } else if (v.getId() == R.id.tv_confirm) {
                            lDialog.dismiss();
                            showSmDialogBottom();
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm).show();
        // Only the buttons close this dialog; touches outside it are ignored.
        lDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shown at submit when userStatus is 3, with a single button that only closes the dialog.
     */
    private void showSmDialog2() {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with().setBgRadius(10)
                .setText(R.id.tv_detail, "您对参团人要求实名认证，但您的实名认证信息正在审核中，请审核通过再试或者取消参团人实名限制")
                .setVisible(R.id.tv_single_confirm, true)
                .setText(R.id.tv_single_confirm, "确定")
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_single_confirm) {
                            lDialog.dismiss();
                        }
                    }
                }, R.id.tv_single_confirm).show();
        lDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Bottom sheet with personal verification, company verification or cancel. Each option
     * dismisses the sheet.
     */
    private void showSmDialogBottom() {
        LDialog lDialog = new LDialog(this, R.layout.dialog_selector_ver);
        lDialog.with().setBgRadius(10)
                .setWidthRatio(1.0f)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_option1) {
                            lDialog.dismiss();
                            jump(SmrzActivity.class);
                        } else if (v.getId() == R.id.tv_option2) {
                            jump(CompanyRzActivity.class);
                            lDialog.dismiss();
                        } else {
                            lDialog.dismiss();
                        }
                    }
                }, R.id.tv_option1, R.id.tv_option2, R.id.tv_option_cancel).show();
        lDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Bottom dialog listing every category in MyManager.allHobby. A label click sets the category
     * text, type_position and hobbyCode, closes the dialog and refreshes the similar list.
     */
    public void showSelectCategoryDialog() {

        final boolean[] isEdit = {false};
        List<Integer> select_position = new ArrayList<>();
        LDialog lDialog = new LDialog(this, R.layout.select_category_layout);
        lDialog.with().setBgRadius(10)
                .setWidthRatio(1.0f)
                .setGravity(Gravity.BOTTOM)
                .setVisible(R.id.tv_edit, false)
                .setText(R.id.tv_title_mrfl, "所有活动分类")
                .setVisible(R.id.rl_option, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                    }
                }, R.id.tv_edit).show();

        LabelsView labels = lDialog.getView(R.id.labels);
        // Labels follow the order of allHobby, so the clicked position is also an index into that
        // list for creatNewHuoDong.
        labels.setLabels(MyManager.getInstance().allHobby, new LabelsView.LabelTextProvider<CategoryItem>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, CategoryItem data) {
                return data.name;
            }
        });
        labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                edit_hd_type.setText(((CategoryItem) data).name);
                type_position = position;
                hobbyCode = ((CategoryItem) data).code;
                lDialog.dismiss();
                getXiangsiActivity();
            }
        });
        // Reopening the dialog highlights the label chosen last time.
        if (type_position > -1) {
            labels.setSelects(type_position);
        }

        lDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The add tile opens the picker, or asks for permission first. New photos reach imgArr later
     * through onActivityResult.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
        imgArr = models;
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting removes the item from the grid and syncs imgArr with the callback's list.
        mPhotosSnpl.removeItem(position);
        imgArr = models;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview starts with every photo selected, at the tapped position, and is capped by
        // the grid's maximum. Its result replaces the grid list.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
        imgArr = models;
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        // Keeping imgArr in grid order makes uploads and the update list follow the order the user
        // sees.
        imgArr = models;
    }

    /**
     * When storage and camera permission are present, the picker opens; otherwise permission is
     * requested with RC_CHOOSE_PHOTO and this method reruns after a grant.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera shots are saved in this folder under the app's external files directory,
            // which also enables the camera option in the picker.
            File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");

            // The picker may return only as many photos as the grid has free slots; with a maximum
            // of 9 and 4 photos shown, that is 5.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录，如果不传递该参数的话就没有拍照功能
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    /**
     * Reads and parses the form, validates it in a fixed order, and then uploads every photo
     * before creating the activity with the returned URLs. Any failed check shows a toast and
     * returns before the loading view appears.
     */
    private void creatNewHuoDong() {
        String subject = edit_name.getText().toString().trim();
        String content = edit_content.getText().toString().trim();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times are formatted from the shared dates with seconds, then replaced below by empty
        // strings when the time field is empty.
        String startTime = simpleDateFormat.format(LongRentManager.getInstance().getmStartDateBean().getDate());
        String endTIme = simpleDateFormat.format(LongRentManager.getInstance().getmEndDateBean().getDate());
        String activityBaseCode = mJidiItem.code;
        // An empty head count becomes -1, and empty age fields become null; each is read again on
        // every submit.
        if (StringUtils.isEmpty(edit_total.getText().toString().trim())) {
            total = -1;
        } else {
            total = Integer.parseInt(edit_total.getText().toString().trim());
        }
        if (StringUtils.isEmpty(edit_age_min.getText().toString().trim())) {
            memberAgeMin = null;
        } else {
            memberAgeMin = Integer.parseInt(edit_age_min.getText().toString().trim());
        }
        if (StringUtils.isEmpty(edit_age_max.getText().toString().trim())) {
            memberAgeMax = null;
        } else {
            memberAgeMax = Integer.parseInt(edit_age_max.getText().toString().trim());
        }

        if (StringUtils.isEmpty(subject)) {
            toast("请填写活动主题");
            return;
        }
        if (StringUtils.isEmpty(edit_hd_type.getText().toString().trim())) {
            toast("请选择活动类型");
            return;
        }
        // The non-empty category check above means a label was clicked in the dialog, which set
        // type_position; the index gives the code from allHobby.
        String hdTypeCode = MyManager.getInstance().allHobby.get(type_position).code;

        if (imgArr.size() == 0) {
            toast("请选择活动照片");
            return;
        }
        if (StringUtils.isEmpty(edit_content.getText().toString().trim())) {
            toast("请填写活动介绍");
            return;
        }
        if (StringUtils.isEmpty(edit_time.getText().toString().trim())) {
            startTime = "";
            endTIme = "";
        }
        // The age range is checked only when both ends are entered, and the maximum must exceed
        // the minimum. For example, 20 to 20 is rejected, while 20 with an empty maximum passes.
        if (memberAgeMax != null && memberAgeMin != null && memberAgeMax <= memberAgeMin) {
            toast("请检查成员要求年龄");
            return;
        }
        // -1 means no head-count limit. Any other value below 2 is rejected; for example, 1 shows
        // the toast and 2 passes.
        if (total < 2 && total != -1) {
            toast("参团人数不得少于2");
            return;
        }
        // Required verification needs a verified creator. A userStatus of 3 gets the
        // pending-review dialog, and any other status gets the prompt to start verification.
        if (memberIsAuth == 1 && !AccountManager.getInstance().getUserInfo().isSM()) {
            if (AccountManager.getInstance().getUserInfo().userStatus == 3) {
                showSmDialog2();
            } else {
                showSmDialog();
            }
            return;
        }

        // The loading view appears only after validation passes, and each success and error
        // callback below hides it.
        showLoading();
        tempImageArr.clear();
        // Each photo path is compressed, then sent as one "images" form part in imgArr order.
        for (int i = 0; i < imgArr.size(); i++) {
            tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : tempImageArr) {
            File mTempFile = new File(ImageUtil.compressImage(path));
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
            builder.addFormDataPart("images", mTempFile.getName(), body);
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        String finalStartTime = startTime;
        String finalSubject = subject;
        String finalContent = content;
        String finalEndTIme = endTIme;
        // Runs two steps in sequence: the multipart upload, then creation with the URLs it
        // returns. A failure at either step hides loading and shows the error message.
        ApiService.getInstance().uploadImages(parts).subscribe(new Action1<UploadResult>() {
            @Override
            public void call(UploadResult uploadResult) {
                {
                    // The URLs are used as returned, since every photo on a new activity came from
                    // the picker. Category, base and member fields are read from their state at
                    // the time of the call.
                    ApiService.getInstance().createHuoDong(finalSubject, hdTypeCode, finalContent, uploadResult.imageUrls, province, city, area, address, finalStartTime, finalEndTIme, activityBaseCode, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isDone) {
                            // Marks the caller for refresh, then swaps the form for the success
                            // panel.
                            update = true;
                            hideLoading();
                            scrollview.setVisibility(View.GONE);
                            ll_success.setVisibility(View.VISIBLE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoading();
                            toast(throwable.getMessage());
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Mirrors creatNewHuoDong but keeps existing server URLs. It uploads only local paths and
     * sends the merged list to updateHuoDong under hdCode.
     */
    private void updateHuoDong() {
        String subject = edit_name.getText().toString().trim();
        // The category comes from hobbyCode, which setTexts or a label click fills, rather than
        // from type_position.
        String hdTypeCode = hobbyCode;
        String content = edit_content.getText().toString().trim();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = simpleDateFormat.format(LongRentManager.getInstance().getmStartDateBean().getDate());
        String endTIme = simpleDateFormat.format(LongRentManager.getInstance().getmEndDateBean().getDate());
        String activityBaseCode = mJidiItem.code;
        if (StringUtils.isEmpty(edit_total.getText().toString().trim())) {
            total = -1;
        } else {
            total = Integer.parseInt(edit_total.getText().toString().trim());
        }
        if (StringUtils.isEmpty(edit_age_min.getText().toString().trim())) {
            memberAgeMin = null;
        } else {
            memberAgeMin = Integer.parseInt(edit_age_min.getText().toString().trim());
        }
        if (StringUtils.isEmpty(edit_age_max.getText().toString().trim())) {
            memberAgeMax = null;
        } else {
            memberAgeMax = Integer.parseInt(edit_age_max.getText().toString().trim());
        }

        // As in create, an empty time field sends empty strings for both times; here the check
        // runs before validation.
        if (StringUtils.isEmpty(edit_time.getText().toString().trim())) {
            startTime = "";
            endTIme = "";
        }

        if (StringUtils.isEmpty(subject)) {
            toast("请填写活动主题");
            return;
        }
        if (StringUtils.isEmpty(edit_hd_type.getText().toString().trim())) {
            toast("请选择活动类型");
            return;
        }

        if (imgArr.size() == 0) {
            toast("请选择活动照片");
            return;
        }
        if (StringUtils.isEmpty(edit_content.getText().toString().trim())) {
            toast("请填写活动介绍");
            return;
        }
        if (memberAgeMax != null && memberAgeMin != null && memberAgeMax <= memberAgeMin) {
            toast("请检查成员要求年龄");
            return;
        }
        if (total < 2 && total != -1) {
            toast("参团人数不得少于2");
            return;
        }
        if (memberIsAuth == 1 && !AccountManager.getInstance().getUserInfo().isSM()) {
            if (AccountManager.getInstance().getUserInfo().userStatus == 3) {
                showSmDialog2();
            } else {
                showSmDialog();
            }
            return;
        }
        showLoading();
        tempImageArr.clear();
        // 记录需要上传的本地图片在列表中的位置
        ArrayList<Integer> localIndexes = new ArrayList<>();
        // Each local path (one not starting with "http") has its position recorded here, so the
        // uploaded URLs can be written back into the same slots. For example, with imgArr [http a,
        // /b, http c, /d], localIndexes becomes [1, 3]; the first returned URL replaces index 1 and
        // the second replaces index 3. Server URLs keep their place and order.
        for (int i = 0; i < imgArr.size(); i++) {
            LogUtils.e("img" + imgArr.get(i));
            if (!imgArr.get(i).startsWith("http")) {
                localIndexes.add(i);
                tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
            }
        }

        // Without local photos the upload is skipped and imgArr is sent as it is.
        if (tempImageArr.size() > 0) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String path : tempImageArr) {
                File mTempFile = new File(ImageUtil.compressImage(path));
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
                builder.addFormDataPart("images", mTempFile.getName(), body);
            }
            List<MultipartBody.Part> parts = builder.build().parts();
            String finalSubject = subject;
            String finalStartTime = startTime;
            String finalContent = content;
            String finalEndTIme = endTIme;
            ApiService.getInstance().uploadImages(parts).subscribe(new Action1<UploadResult>() {
                @Override
                public void call(UploadResult uploadResult) {
                    {
                        update = true;
                        // This relies on the upload returning its URLs in the same order as the
                        // parts were added, one for each entry in localIndexes.
                        for (int i = 0; i < uploadResult.imageUrls.size(); i++) {
                            imgArr.set(localIndexes.get(i), uploadResult.imageUrls.get(i));
                        }
                        // imgArr now holds only URLs, in display order.
                        ApiService.getInstance().updateHuoDong(finalSubject, hdCode, hdTypeCode, finalContent, imgArr, province, city, area, address, finalStartTime, finalEndTIme, activityBaseCode, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isDone) {
                                hideLoading();
                                scrollview.setVisibility(View.GONE);
                                ll_success.setVisibility(View.VISIBLE);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoading();
                                toast(throwable.getMessage());
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideLoading();
                    toast(throwable.getMessage());
                }
            });
        } else {
            // No upload is needed here, so the update goes out at once with the current image
            // list.
            ApiService.getInstance().updateHuoDong(subject, hdCode, hdTypeCode, content, imgArr, province, city, area, address, startTime, endTIme, activityBaseCode, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isDone) {
                    update = true;
                    hideLoading();
                    scrollview.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideLoading();
                    toast(throwable.getMessage());
                }
            });
        }

    }

    /** NewHuoDongActivityCreateAction 的回调：图片已上传，创建活动（同 creatNewHuoDong） */
    void onCreateHuoDongUploaded(String title, String startTime, String endTime, String address, String description, String coverUrl, UploadResult uploadResult) {
        // The arguments supply subject, description, times and address. The category comes from
        // type_position, and the base, member requirements, head count, region and coordinates
        // come from the activity's fields.
        ApiService.getInstance().createHuoDong(title, MyManager.getInstance().allHobby.get(type_position).code, description, uploadResult.imageUrls, province, city, area, address, startTime, endTime, mJidiItem.code, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat).subscribe(isDone -> {
            update = true;
            hideLoading();
            scrollview.setVisibility(View.GONE);
            ll_success.setVisibility(View.VISIBLE);
        }, throwable -> {
            hideLoading();
            toast(throwable.getMessage());
        });
    }

    /** NewHuoDongActivityUpdateAction 的回调：本地图片按原位置换成上传后的网址，再更新活动（同 updateHuoDong） */
    void onUpdateHuoDongUploaded(ArrayList imageList, String title, String startTime, String endTime, String address, String description, String coverUrl, UploadResult uploadResult) {
        update = true;
        // i walks the image list and j walks the returned URLs, replacing each local path in turn.
        // For example, [http a, /b, /c] with URLs [u1, u2] becomes [http a, u1, u2]. The loop
        // stops when either side runs out, so unmatched local paths stay as they are.
        for (int i = 0, j = 0; i < imageList.size() && j < uploadResult.imageUrls.size(); i++) {
            if (!imageList.get(i).toString().startsWith("http")) imageList.set(i, uploadResult.imageUrls.get(j++));
        }
        // The raw list is cast to ArrayList<String> for the service call; its entries are the URL
        // strings set above and the existing entries.
        ApiService.getInstance().updateHuoDong(title, hdCode, hobbyCode, description, (ArrayList<String>) imageList, province, city, area, address, startTime, endTime, mJidiItem.code, memberGender, memberIsAuth, memberAgeMin, memberAgeMax, memberEduc, total, lon, lat).subscribe(isDone -> {
            hideLoading();
            scrollview.setVisibility(View.GONE);
            ll_success.setVisibility(View.VISIBLE);
        }, throwable -> {
            hideLoading();
            toast(throwable.getMessage());
        });
    }
}
