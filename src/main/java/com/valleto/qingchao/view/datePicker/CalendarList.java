/*
 * Builds a weekday header row over a seven-column RecyclerView grid and fills the adapter's flat
 * list once in the constructor: for each month a header bean, blank padding beans, then one bean
 * per day. Clicks on day cells go to onDayClick, which updates startDate and endDate, rewrites
 * bean states, refreshes the whole grid and reports the pair to the listener. The span lookup, the
 * adapter and the range marking all read the same adapter.data list, so its order (header, blanks,
 * days, month after month) is what they rely on.
 */
package com.valleto.qingchao.view.datePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 按月排列的区间日历（从本月起 6 个月）。第一次点击为开始日期，之后点击更晚的一天为结束日期；
 * 点击更早的一天或已选满时重新开始。
 */
public class CalendarList extends FrameLayout {
    private static final int BLUE = 0xFF3F9BF7;

    public interface OnDateSelected {
        void selected(DateBean startDate, DateBean endDate);
    }

    /**
     * Public so callers can read or change data directly; any change needs a notify call on the
     * adapter to show up.
     */
    public final CalendarAdapter adapter = new CalendarAdapter();
    /**
     * startDate is null until the first valid click; endDate is null while only a start is chosen.
     */
    public DateBean startDate, endDate;
    private OnDateSelected onDateSelected;

    public CalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout week = new LinearLayout(context);
        // One header cell per weekday character, Sunday first, each taking an equal share of the
        // width.
        for (String w : "日一二三四五六".split("")) {
            week.addView(cell(w), new LinearLayout.LayoutParams(0, dp(32), 1));
        }
        root.addView(week);
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager lm = new GridLayoutManager(context, 7);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A month header fills all 7 columns so it sits on its own row; every other bean
                // takes one column.
                return adapter.data.get(position).itemType == DateBean.ITEM_TYPE_MONTH ? 7 : 1;
            }
        });
        list.setLayoutManager(lm);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        addView(root);

        Calendar c = Calendar.getInstance();
        // Starts at the first day of the current month at midnight; the millisecond field is
        // cleared separately because this set call leaves it unchanged.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月");
        for (int m = 0; m < 6; m++) {
            DateBean header = new DateBean();
            header.itemType = DateBean.ITEM_TYPE_MONTH;
            header.monthStr = month.format(c.getTime());
            adapter.data.add(header);
            // Sunday is DAY_OF_WEEK 1, so a month starting on Wednesday (4) gets 3 blank beans and
            // its first day lands under "三".
            for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) adapter.data.add(new DateBean());
            // d only counts the days; c moves forward one day each pass, so after the loop it is
            // the first of the next month, which the next outer pass uses.
            for (int d = c.getActualMaximum(Calendar.DAY_OF_MONTH); d > 0; d--) {
                DateBean day = new DateBean();
                day.setDate(c.getTime());
                day.setDay(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                adapter.data.add(day);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.onDateSelected = onDateSelected;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private void onDayClick(DateBean bean) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Compared against today's midnight, so today itself can still be picked.
        if (bean.getDate().before(today.getTime())) return; // 过去的日期不可选
        // Restarts the range when nothing is chosen yet, when a full range already exists, or when
        // the click is earlier than the start; every bean is reset before the new start is marked.
        if (startDate == null || endDate != null || bean.getDate().before(startDate.getDate())) {
            for (DateBean b : adapter.data) b.setItemState(DateBean.ITEM_STATE_NORMAL);
            startDate = bean;
            endDate = null;
            bean.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
        } else {
            if (bean == startDate) { // 同一天：结束日期用一份副本，两者的时刻各自设置
                // The copy is not in adapter.data, so its END state is not drawn and the cell
                // keeps its start marking.
                endDate = new DateBean();
                endDate.setDate(bean.getDate());
                endDate.setDay(bean.getDay());
            } else {
                endDate = bean;
                boolean between = false;
                // Walks the list in order and marks only day beans strictly between the start and
                // the clicked end; blanks and headers, whose date is null, are skipped.
                for (DateBean b : adapter.data) {
                    if (b == bean) break;
                    if (between && b.getDate() != null) b.setItemState(DateBean.ITEM_STATE_SELECTED);
                    if (b == startDate) between = true;
                }
            }
            endDate.setItemState(DateBean.ITEM_STATE_END_DATE);
        }
        // A full refresh because a restart or a new range can change states anywhere in the list.
        adapter.notifyDataSetChanged();
        // Called with a null endDate after a start-only click.
        if (onDateSelected != null) onDateSelected.selected(startDate, endDate);
    }

    public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<DateBean> data = new ArrayList<>();

        @Override
        public int getItemCount() {
            return data.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = cell("");
            // Every cell, month headers included, is full width of its span and 48dp tall.
            tv.setLayoutParams(new RecyclerView.LayoutParams(-1, dp(48)));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DateBean bean = data.get(position);
            TextView tv = (TextView) holder.itemView;
            // Blanks get no click listener, so only real days reach onDayClick.
            tv.setOnClickListener(bean.getDate() == null ? null : v -> onDayClick(bean));
            // Holders are reused, so background, color and listener are reset on each bind before
            // the state is applied.
            tv.setBackground(null);
            tv.setTextColor(Color.DKGRAY);
            if (bean.itemType == DateBean.ITEM_TYPE_MONTH) {
                tv.setText(bean.monthStr);
                return;
            }
            tv.setText(bean.getDate() == null ? "" : bean.getDay());
            int state = bean.getItemState();
            if (state == DateBean.ITEM_STATE_SELECTED) {
                // A translucent form of the same blue marks days inside the range.
                tv.setBackgroundColor(0x333F9BF7);
            } else if (state == DateBean.ITEM_STATE_BEGIN_DATE || state == DateBean.ITEM_STATE_END_DATE) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(BLUE);
                bg.setCornerRadius(dp(6));
                tv.setBackground(bg);
                tv.setTextColor(Color.WHITE);
                // Start and end cells show a second line under the day number.
                tv.setText(bean.getDay() + (state == DateBean.ITEM_STATE_BEGIN_DATE ? "\n开始" : "\n结束"));
            }
        }
    }
}
