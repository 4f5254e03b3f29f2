// Stand-in for donkingliang's LabelsView: one TextView per label in a wrapping layout, selectable
// as set by the app:selectType attribute (NONE, SINGLE or MULTI with min/max).
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends FlowLayout {
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private static final int NONE = 0, SINGLE = 1;
    private static final ColorStateList TEXT_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFF6A00, 0xFF333333});
    private final int selectType;
    private int minSelect, maxSelect, labelGravity = Gravity.CENTER;
    private final List<Object> datas = new ArrayList<>();
    private OnLabelClickListener clickListener;
    private OnLabelSelectChangeListener selectListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = getResources().getIdentifier("selectType", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        selectType = a.getInt(0, NONE);
        a.recycle();
        int gap = dp(8);
        setItemSpacing(gap);
        setLineSpacing(gap);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    public <T> void setLabels(List<T> list, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        for (int i = 0; i < list.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(labelGravity);
            label.setPadding(dp(12), dp(6), dp(12), dp(6));
            // The colours and padding are fixed in this stub. The library's LabelsView reads them
            // from XML attributes such as labelTextColor and labelBackground.
            label.setTextColor(TEXT_COLORS);
            label.setText(provider.getLabelText(label, i, list.get(i)));
            int position = i;
            label.setOnClickListener(v -> onLabelClicked(label, position));
            datas.add(list.get(i));
            addView(label);
        }
    }

    private void onLabelClicked(TextView label, int position) {
        if (clickListener != null) clickListener.onLabelClick(label, datas.get(position), position);
        if (selectType == NONE) return;
        int count = getSelectLabels().size();
        if (label.isSelected()) {
            if (count > minSelect) select(position, false);
        } else if (selectType == SINGLE) {
            for (int i : getSelectLabels()) select(i, false);
            select(position, true);
        } else if (maxSelect <= 0 || count < maxSelect) {
            select(position, true);
        }
    }

    private void select(int position, boolean selected) {
        TextView label = (TextView) getChildAt(position);
        if (label.isSelected() == selected) return;
        label.setSelected(selected);
        if (selectListener != null) selectListener.onLabelSelectChange(label, datas.get(position), selected, position);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectListener = listener;
    }

    public void setMinSelect(int min) {
        minSelect = min;
    }

    public void setMaxSelect(int max) {
        maxSelect = max;
    }

    public void setLabelGravity(int gravity) {
        labelGravity = gravity;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setGravity(gravity);
    }

    /** Selects exactly these positions. */
    public void setSelects(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) select(i, positions.contains(i));
    }

    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) list.add(p);
        setSelects(list);
    }

    public List<Integer> getSelectLabels() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) selected.add(i);
        return selected;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> selected = new ArrayList<>();
        for (int i : getSelectLabels()) selected.add((T) datas.get(i));
        return selected;
    }
}
