/*
 * Builds one settings row from the setting_item_view XML attributes: a left icon, a title, a
 * content text, a right arrow, a switch and a bottom divider. The constructor reads every
 * attribute into fields, binds the child views, sets text, image and icon size, and recycles the
 * TypedArray. It then calls initview, which turns the stored flags into visibility. The switch,
 * title and content views are public so screens can update them after creation.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.liys.dialoglib.DensityUtils;
import com.valleto.qingchao.R;

public class SettingMenuItem extends LinearLayout {

    public Switch aSwitch;
    public TextView tvContent;
    public TextView textView;
    private ImageView bottomview;
    private ImageView imageView;
    private ImageView imgArrow;
    /**
     * The defaults here match the defaults passed to the TypedArray reads, so a row with no
     * attributes keeps its divider and hides the arrow, icon and switch.
     */
    private boolean isBottom = true;
    private boolean isright = false;
    private boolean isLeftImg = false;
    private int iconSize;
    private boolean isSWitch = false;

    public SettingMenuItem(Context context) {
        this(context, null);
    }

    public SettingMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.setting_menu_item, this);

        // Each attribute this row reads has to be fetched from this array before recycle is called
        // below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_item_view);
        // 条目是否需要底部分割线
        isBottom = typedArray.getBoolean(R.styleable.setting_item_view_setting_is_bottom, true);
        // 条目是否存在回退符
        isright = typedArray.getBoolean(R.styleable.setting_item_view_setting_item_right, false);
        // 条目是否需要左边头像
        isLeftImg = typedArray.getBoolean(R.styleable.setting_item_view_setting_item_left_img, false);
        // icon size
        iconSize = typedArray.getInt(R.styleable.setting_item_view_setting_icon_size, 20);
        isSWitch = typedArray.getBoolean(R.styleable.setting_item_view_setting_item_switch, false);

        aSwitch = findViewById(R.id.switch_private);
        bottomview = findViewById(R.id.item_bottom);
        imageView = findViewById(R.id.item_img);
        textView = findViewById(R.id.item_text);
        imgArrow = findViewById(R.id.item_arrow);
        tvContent = findViewById(R.id.tv_content);

        // When the content or text attribute is absent, getString returns null and the TextView
        // shows nothing.
        tvContent.setText(typedArray.getString(R.styleable.setting_item_view_setting_item_content));
        // 条目文本
        textView.setText(typedArray.getString(R.styleable.setting_item_view_setting_item_text));
        // 条目图片
        imageView.setBackgroundResource(typedArray.getResourceId(R.styleable.setting_item_view_setting_image, R.mipmap.img_back));

        // iconSize, 20 by default, is treated as dp and converted to pixels for both sides. The
        // params object is changed in place with no setLayoutParams call.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = DensityUtils.dp2px(context, iconSize);
        params.height = DensityUtils.dp2px(context, iconSize);
        typedArray.recycle();

        // Must run after the flags and the view lookups above, since it reads both.
        initview();

    }

    private void initview() {
        if (isBottom) {
            bottomview.setVisibility(VISIBLE);

        } else {
            bottomview.setVisibility(GONE);
        }
        if (isright) {
            imgArrow.setVisibility(VISIBLE);
        } else {
            // INVISIBLE still reserves the arrow's width, so the width is cut to 1 pixel to almost
            // collapse the gap.
            imgArrow.setVisibility(INVISIBLE);

            ViewGroup.LayoutParams params = imgArrow.getLayoutParams();
            params.width = 1;
            imgArrow.setLayoutParams(params);
        }
        if (isLeftImg) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        // This check runs last, so a switch row hides the arrow even when isright is true. In that
        // case the arrow keeps its full width, because the 1-pixel shrink only runs in the branch
        // above.
        if (isSWitch) {
            aSwitch.setVisibility(VISIBLE);
            imgArrow.setVisibility(INVISIBLE);

        } else {
            aSwitch.setVisibility(GONE);
        }

    }
}
