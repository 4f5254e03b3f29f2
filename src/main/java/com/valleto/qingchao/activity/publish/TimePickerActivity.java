/*
 * Lets the user pick a long-rent start date and return date on a calendar list, and a time of day
 * for each on one shared seek bar. The choices are written straight into the start and end
 * DateBeans held by the LongRentManager singleton. initViews fills in any missing beans, remembers
 * the opening range, wires the calendar and seek bar callbacks, and schedules a delayed pass that
 * marks the stored range in the calendar. The isCurrentRent flag decides whether the seek bar
 * edits the start or the return time; the row clicks and the calendar callback flip it. Confirm
 * finishes with NEED_REFRESH only when an end bean exists, while Back restores the range the
 * screen opened with.
 */
package com.valleto.qingchao.activity.publish;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.manager.LongRentManager;
import com.valleto.qingchao.utils.MiniUtils;
import com.valleto.qingchao.view.KBubbleSeekBar;
import com.valleto.qingchao.view.datePicker.CalendarList;
import com.valleto.qingchao.view.datePicker.DateBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * setEvents uses selectBtn and the two row layouts, which are only assigned in initViews, so
 * initViews has to run before it.
 */
@Layout(R.layout.activity_time_picker)
@DarkStatusBarTheme(true)
public class TimePickerActivity extends QcBaseActivity implements View.OnClickListener {


    private KBubbleSeekBar seekBar_rent;
    private KBubbleSeekBar seekBar_return;
    private TextView tv_rent_date;
    private TextView tv_rent_time;
    private TextView tv_return_date;
    private TextView tv_return_time;
    /**
     * Time-of-day progress for the start and the return, in hours with a fractional part, so 14.5
     * is shown as 14:30 by getTimeStrByProgress. Both are kept separately because one seek bar
     * serves both.
     */
    public float mProgressRent;
    public float mProgressReturn;
    /**
     * Holds the last text made by getTimeStrByProgress, which overwrites it on every call.
     */
    public String mProgressText;

    private String startTime;
    private String endTime;
    private LinearLayout ll_date_rent;
    private LinearLayout ll_date_return;
    private TextView tv_date_detail;
    /**
     * True while the seek bar edits the start time, false while it edits the return time.
     */
    public boolean isCurrentRent;
    private TextView tv_rent_return_label;
    private TextView tv_days_long_rent;
    private Button selectBtn;
    /**
     * The range the screen was opened with, put back when it is left without 确定.
     */
    private DateBean openedStartBean, openedEndBean;
    /**
     * The Date values are held apart because seek bar and calendar edits call setDate on these
     * same bean objects. Restoring only the references would not undo a changed time.
     */
    private Date openedStartDate, openedEndDate;

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("选择日期");
        //每次进来如果日期是空的，造一个
        if (LongRentManager.getInstance().getmStartDateBean() == null) {
            DateBean startBean = new DateBean();
            startBean.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
            startBean.setDate(Calendar.getInstance().getTime());
            startBean.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
            LongRentManager.getInstance().setmStartDateBean(startBean);
        }
        // The default end is exactly 24 hours after the start, e.g. a start on the 3rd at 10:20
        // gives an end on the 4th at 10:20.
        if (LongRentManager.getInstance().getmEndDateBean() == null) {
            DateBean endBean = new DateBean();
            endBean.setItemState(DateBean.ITEM_STATE_END_DATE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(LongRentManager.getInstance().getmStartDateBean().getDate().getTime() + 1000 * 60 * 60 * 24));
            endBean.setDate(calendar.getTime());
            endBean.setDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
            LongRentManager.getInstance().setmEndDateBean(endBean);
        }

        // Captured after the defaults are filled in, so onBackPressed always has beans to put
        // back.
        openedStartBean = LongRentManager.getInstance().getmStartDateBean();
        openedEndBean = LongRentManager.getInstance().getmEndDateBean();
        openedStartDate = openedStartBean.getDate();
        openedEndDate = openedEndBean.getDate();

        isCurrentRent = true;

        // Formats as "yyyy MM-dd". The delayed marking pass below also compares days by equal
        // strings in this format.
        SimpleDateFormat simpleDateFormatYMD = new SimpleDateFormat("yyyy MM-dd");

        tv_days_long_rent = findViewById(R.id.tv_days_long_rent);

        ll_date_rent = findViewById(R.id.ll_date_rent);
        ll_date_return = findViewById(R.id.ll_date_return);
        tv_rent_date = findViewById(R.id.tv_rent_date);
        tv_rent_time = findViewById(R.id.tv_rent_time);

        tv_return_date = findViewById(R.id.tv_return_date);
        tv_return_time = findViewById(R.id.tv_return_time);

        tv_rent_return_label = findViewById(R.id.tv_rent_return_label);

        tv_date_detail = findViewById(R.id.tv_date_detail);
        selectBtn = findViewById(R.id.btn_mini_round);
        selectBtn.setText(R.string.confirm);

        //初始化seekbar
        seekBar_rent = findViewById(R.id.sb_rent);
        seekBar_rent.setShowBubbleAlways(true);
        // The bar's bounds come from the manager and apply to both start and return, since a
        // single bar edits both.
        seekBar_rent.setMin(LongRentManager.getInstance().getStartMin());//起步
        seekBar_rent.setMax(LongRentManager.getInstance().getStartMax());//结束
        CalendarList calendarList = findViewById(R.id.calendarList);
        // The stored start time is turned into an hour-based float and snapped to a quarter hour
        // before the bar and the labels use it.
        mProgressRent = MiniUtils.time2Float(LongRentManager.getInstance().getmStartDateBean().getDate());
        mProgressRent = getRightFloat(mProgressRent);
        seekBar_rent.setProgress(mProgressRent);
        LogUtils.e(mProgressRent + "mProgressRent");

        // The return progress is prepared now but only shown on the bar once return mode is
        // entered.
        mProgressReturn = MiniUtils.time2Float(LongRentManager.getInstance().getmEndDateBean().getDate());
        mProgressReturn = getRightFloat(mProgressReturn);
        tv_rent_date.setText(simpleDateFormatYMD.format(LongRentManager.getInstance().getmStartDateBean().getDate()));
        tv_return_date.setText(simpleDateFormatYMD.format(LongRentManager.getInstance().getmEndDateBean().getDate()));
        tv_rent_time.setText(getTimeStrByProgress(mProgressRent));
        tv_return_time.setText(getTimeStrByProgress(mProgressReturn));

        // Blue marks the side being edited. Start mode is the initial one, matching isCurrentRent
        // being true.
        tv_rent_date.setTextColor(getColor(R.color.lightBlue));
        tv_rent_time.setTextColor(getColor(R.color.lightBlue));
        tv_return_date.setTextColor(getColor(R.color.light_black));
        tv_return_time.setTextColor(getColor(R.color.light_black));
        seekBar_rent.setSecondTrackColor(getColor(R.color.track_color));
        seekBar_rent.setTrackColor(getColor(R.color.lightBlue));
        isCurrentRent = true;

        // The calendar passes the picked start and, once a second day is picked, the end. A null
        // end means only a start is chosen so far.
        calendarList.setOnDateSelected(new CalendarList.OnDateSelected() {
            @Override
            public void selected(DateBean startDate, DateBean endDate) {
                tv_rent_date.setText(simpleDateFormatYMD.format(startDate.getDate()));
                LongRentManager.getInstance().setmStartDateBean(startDate);
                // The current times are formatted before the beans change, so the new dates keep
                // the times already picked; they are applied through MiniUtils.getDateByProgress.
                String startCurrentStr = getTimeStrByProgress(mProgressRent);
                String endCurrentStr = getTimeStrByProgress(mProgressReturn);
                LongRentManager.getInstance().getmStartDateBean().setDate(MiniUtils.getDateByProgress(LongRentManager.getInstance().getmStartDateBean().getDate(), startCurrentStr));
                // A full range switches the bar to return mode and enables confirm.
                if (endDate != null) {
                    tv_return_date.setText(simpleDateFormatYMD.format(endDate.getDate()));
                    LongRentManager.getInstance().setmEndDateBean(endDate);
                    LongRentManager.getInstance().getmEndDateBean().setDate(MiniUtils.getDateByProgress(LongRentManager.getInstance().getmEndDateBean().getDate(), endCurrentStr));

                    tv_rent_date.setTextColor(getColor(R.color.light_black));
                    tv_rent_time.setTextColor(getColor(R.color.light_black));
                    tv_return_date.setTextColor(getColor(R.color.lightBlue));
                    tv_return_time.setTextColor(getColor(R.color.lightBlue));
                    tv_rent_return_label.setText(R.string.return_long_rent);
                    seekBar_rent.setSecondTrackColor(getColor(R.color.lightBlue));
                    seekBar_rent.setTrackColor(getColor(R.color.track_color));
                    isCurrentRent = false;
                    seekBar_rent.setProgress(mProgressReturn);
                    tv_return_time.setText(getTimeStrByProgress(mProgressReturn));
                    tv_return_time.setVisibility(View.VISIBLE);
                    tv_return_date.setTextSize(20);
                    selectBtn.setEnabled(true);
                    selectBtn.setSelected(true);
                } else {
                    // With only a start picked, the manager's end bean is cleared, which makes
                    // confirm do nothing, and the bar goes back to start mode.
                    tv_rent_return_label.setText(R.string.rent);
                    tv_return_date.setTextSize(15);
                    tv_return_date.setText("选择");
                    LongRentManager.getInstance().setmEndDateBean(null);
                    tv_rent_date.setTextColor(getColor(R.color.lightBlue));
                    tv_rent_time.setTextColor(getColor(R.color.lightBlue));
                    tv_return_date.setTextColor(getColor(R.color.light_black));
                    tv_return_time.setTextColor(getColor(R.color.light_black));
                    tv_return_time.setText("");
                    seekBar_rent.setSecondTrackColor(getColor(R.color.track_color));
                    seekBar_rent.setTrackColor(getColor(R.color.lightBlue));
                    isCurrentRent = true;
                    seekBar_rent.setProgress(mProgressRent);
                    tv_rent_time.setText(getTimeStrByProgress(mProgressRent));
                    tv_days_long_rent.setText("");
                    selectBtn.setEnabled(false);
                    selectBtn.setSelected(false);
                }
                setTv_date_detail();
                return;
            }
        });
        // Marks the stored range in the calendar 100 ms later, reading calendarList.adapter.data
        // as it is at that moment. Beans without a date are skipped.
        runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(calendarList.adapter.data.size() + "runOnMainDelayed");
                for (DateBean dateBean : calendarList.adapter.data) {
                    if (dateBean.getDate() == null) {
                        continue;
                    }
                    // Each visited day is reset first, so stale selection states are dropped.
                    dateBean.setItemState(DateBean.ITEM_STATE_NORMAL);
                    //早于开始日期的保持普通状态（1000*60*60*24为1天的毫秒数）
                    if (dateBean.getDate().getTime() < LongRentManager.getInstance().getmStartDateBean().getDate().getTime() - 1000 * 60 * 60 * 24 + 1) {
                        LogUtils.e("小于开始日期" + dateBean.getDate() + "=" + dateBean.getDate().getTime() + "=" + LongRentManager.getInstance().getmStartDateBean().getDate().getTime());
                        continue;
                    }
                    // Days are matched by the formatted date, so the time part of either Date is
                    // ignored.
                    if (simpleDateFormatYMD.format(dateBean.getDate()).equals(simpleDateFormatYMD.format(LongRentManager.getInstance().getmStartDateBean().getDate()))) {
                        //圈定开始日期
                        dateBean.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
                        calendarList.adapter.notifyDataSetChanged();
                        calendarList.startDate = dateBean;
                        continue;
                    }
                    //中间日期标为选中
                    LogUtils.e("dateBean.setItemState(ITEM_STATE_SELECTED)" + dateBean.getDate());
                    // Days after the start are marked as inside the range until the end day is
                    // found. The loop stops there, so later days are not visited.
                    dateBean.setItemState(DateBean.ITEM_STATE_SELECTED);
                    if (simpleDateFormatYMD.format(dateBean.getDate()).equals(simpleDateFormatYMD.format(LongRentManager.getInstance().getmEndDateBean().getDate()))) {
                        //圈定结束日期
                        dateBean.setItemState(DateBean.ITEM_STATE_END_DATE);
                        calendarList.adapter.notifyDataSetChanged();
                        calendarList.endDate = dateBean;
                        break;
                    }
                }
            }
        }, 100);

        // Only the action-up callback changes data; the other two just keep the bubble shown.
        seekBar_rent.setOnProgressChangedListener(new KBubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seekBar_rent.setShowBubbleAlways(true);
            }

            @Override
            public void getProgressOnActionUp(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                seekBar_rent.setShowBubbleAlways(true);
                // Snaps the released value to a quarter hour with the same bands as getRightFloat,
                // e.g. 9.9 becomes 10.0 and 9.3 becomes 9.25. The bar is set again only when the
                // value was not already on a quarter.
                float fraction = progressFloat - (int) progressFloat;
                if (fraction == 0) {
                    progressFloat = 0 + (int) progressFloat;
                } else if (fraction == 0.25) {
                    progressFloat = 0.25f + (int) progressFloat;
                } else if (fraction == 0.5) {
                    progressFloat = 0.5f + (int) progressFloat;
                } else if (fraction == 0.75) {
                    progressFloat = 0.75f + (int) progressFloat;
                } else {
                    if (fraction < 0.13) {
                        progressFloat = 0 + (int) progressFloat;
                    } else if (fraction < 0.38) {
                        progressFloat = 0.25f + (int) progressFloat;
                    } else if (fraction < 0.68) {
                        progressFloat = 0.5f + (int) progressFloat;
                    } else if (fraction < 0.88) {
                        progressFloat = 0.75f + (int) progressFloat;
                    } else {
                        progressFloat = 1 + (int) progressFloat;
                    }
                    seekBar_rent.setProgress(progressFloat);
                }
                // The text is computed from the snapped value, before any clamping below.
                mProgressText = getTimeStrByProgress(progressFloat);
                //如果是当前租的
                if (isCurrentRent) {
                    //如果拉到当前时间之前，重置为当前时间
                    Calendar calendarCustom = Calendar.getInstance();
                    // Now is converted without snapping, so a clamped start can sit between
                    // quarter marks.
                    float nowProgress = MiniUtils.time2Float(calendarCustom.getTime());
                    LogUtils.e(isCurrentRent + "isCurrentRent");
                    LogUtils.e(progressFloat + "isCurrentRent" + nowProgress);
                    // Clamping applies only when the start day is today; on later days any time on
                    // the bar is accepted.
                    if (TimeUtils.isToday(LongRentManager.getInstance().getmStartDateBean().getDate())) {
                        if (progressFloat < nowProgress) {
                            seekBar_rent.setProgress(nowProgress);
                            mProgressRent = nowProgress;
                            mProgressText = getTimeStrByProgress(mProgressRent);
                            tv_rent_time.setText("" + mProgressText);
                            Date d = LongRentManager.getInstance().getmStartDateBean().getDate();
                            LongRentManager.getInstance().getmStartDateBean().setDate(MiniUtils.getDateByProgress(d, mProgressText));
                            return;
                        }
                    }
                    // The start bean gets the new time through its H:mm text and keeps its date.
                    mProgressRent = progressFloat;
                    tv_rent_time.setText("" + mProgressText);
                    Date d = LongRentManager.getInstance().getmStartDateBean().getDate();
                    LongRentManager.getInstance().getmStartDateBean().setDate(MiniUtils.getDateByProgress(d, mProgressText));
                } else {
                    // The return progress is kept even when there is no end bean, so the calendar
                    // callback applies it once a return date is picked.
                    mProgressReturn = progressFloat;
                    if (LongRentManager.getInstance().getmEndDateBean() != null) {
                        tv_return_time.setText("" + mProgressText);
                        Date d = LongRentManager.getInstance().getmEndDateBean().getDate();
                        LongRentManager.getInstance().getmEndDateBean().setDate(MiniUtils.getDateByProgress(d, mProgressText));
                    }
                }
            }

            @Override
            public void getProgressOnFinally(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seekBar_rent.setShowBubbleAlways(true);
            }
        });


        // Fills in the detail line for start mode before any user action.
        setTv_date_detail();

        // Enabled at open because the manager always has an end bean at this point.
        selectBtn.setEnabled(true);
        selectBtn.setSelected(true);

    }

    /**
     * Rounds an hour-based progress to a quarter hour, using bands below 0.13, 0.38, 0.68 and
     * 0.88; exact quarters pass through. For example, 9.6 has a fraction of about 0.6 and becomes
     * 9.5, and 9.9 rolls over to 10.0.
     */
    private float getRightFloat(float progressFloat) {
        float fraction = progressFloat - (int) progressFloat;
        if (fraction == 0) {
            progressFloat = 0 + (int) progressFloat;
        } else if (fraction == 0.25) {
            progressFloat = 0.25f + (int) progressFloat;
        } else if (fraction == 0.5) {
            progressFloat = 0.5f + (int) progressFloat;
        } else if (fraction == 0.75) {
            progressFloat = 0.75f + (int) progressFloat;
        } else {
            if (fraction < 0.13) {
                progressFloat = 0 + (int) progressFloat;
            } else if (fraction < 0.38) {
                progressFloat = 0.25f + (int) progressFloat;
            } else if (fraction < 0.68) {
                progressFloat = 0.5f + (int) progressFloat;
            } else if (fraction < 0.88) {
                progressFloat = 0.75f + (int) progressFloat;
            } else {
                progressFloat = 1 + (int) progressFloat;
            }
        }
        LogUtils.e(mProgressRent + "(int)progressFloat+ p");
        return progressFloat;
    }

    @Override
    public void initDatas(JumpParameter parameter) {
    }

    @Override
    public void setEvents() {
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is ignored until a return date exists; the calendar callback clears the
                // end bean when only a start is picked.
                if (LongRentManager.getInstance().getmEndDateBean() == null) {
                    return;
                }
                // The edited beans are already in the manager, so the result carries only a
                // refresh flag.
                returnParameter(new JumpParameter().put("NEED_REFRESH", true));
                finish();
            }
        });
        // Switches the shared bar to editing the start time and shows the saved start progress.
        ll_date_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_rent_date.setTextColor(getColor(R.color.lightBlue));
                tv_rent_time.setTextColor(getColor(R.color.lightBlue));
                tv_return_date.setTextColor(getColor(R.color.light_black));
                tv_return_time.setTextColor(getColor(R.color.light_black));
                tv_rent_return_label.setText(R.string.rent);

                seekBar_rent.setSecondTrackColor(getColor(R.color.track_color));
                seekBar_rent.setTrackColor(getColor(R.color.lightBlue));
                isCurrentRent = true;
                seekBar_rent.setProgress(mProgressRent);
                setTv_date_detail();
                tv_rent_time.setText(getTimeStrByProgress(mProgressRent));
            }
        });
        // Switches the bar to the return time. The return time text stays as it is when no end
        // date is set.
        ll_date_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_rent_date.setTextColor(getColor(R.color.light_black));
                tv_rent_time.setTextColor(getColor(R.color.light_black));
                tv_return_date.setTextColor(getColor(R.color.lightBlue));
                tv_return_time.setTextColor(getColor(R.color.lightBlue));
                tv_rent_return_label.setText(R.string.return_long_rent);

                seekBar_rent.setSecondTrackColor(getColor(R.color.lightBlue));
                seekBar_rent.setTrackColor(getColor(R.color.track_color));
                isCurrentRent = false;
                seekBar_rent.setProgress(mProgressReturn);
                setTv_date_detail();
                if (LongRentManager.getInstance().getmEndDateBean() != null) {
                    tv_return_time.setText(getTimeStrByProgress(mProgressReturn));
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Dates are set back first because the beans may have been changed in place. Then the
        // original beans replace whatever the calendar put in the manager.
        openedStartBean.setDate(openedStartDate);
        openedEndBean.setDate(openedEndDate);
        LongRentManager.getInstance().setmStartDateBean(openedStartBean);
        LongRentManager.getInstance().setmEndDateBean(openedEndBean);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Maps Calendar.DAY_OF_WEEK digits, where "1" is Sunday and "7" is Saturday, to short English
     * names. Any other string comes back unchanged.
     */
    private String getWeekStr(String mWay) {
        if ("1".equals(mWay)) {
            mWay = "Sun";
        } else if ("2".equals(mWay)) {
            mWay = "Mon";
        } else if ("3".equals(mWay)) {
            mWay = "Tue";
        } else if ("4".equals(mWay)) {
            mWay = "Wed";
        } else if ("5".equals(mWay)) {
            mWay = "Thur";
        } else if ("6".equals(mWay)) {
            mWay = "Fri";
        } else if ("7".equals(mWay)) {
            mWay = "Sat";
        }
        return mWay;
    }

    //根据Date获取周几
    private String getWeekStrByDate(Date date) {
        // Combines Calendar.DAY_OF_WEEK with getWeekStr, e.g. a Monday gives "2" and then "Mon".
        String mWay;
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        mWay = "" + c.get(Calendar.DAY_OF_WEEK);
        mWay = getWeekStr(mWay);
        return mWay;
    }

    /**
     * Shows the date being edited in "MM-dd yyyy" form. In return mode with no end bean, the
     * previous text is left in place.
     */
    private void setTv_date_detail() {
        SimpleDateFormat simpleDateFormatMDY = new SimpleDateFormat("MM-dd yyyy");
        Calendar c = Calendar.getInstance();
        if (isCurrentRent) {
            c.setTime(LongRentManager.getInstance().getmStartDateBean().getDate());
            String mWay = getWeekStr("" + c.get(Calendar.DAY_OF_WEEK));
            tv_date_detail.setText(simpleDateFormatMDY.format(LongRentManager.getInstance().getmStartDateBean().getDate()));
        } else {
            if (LongRentManager.getInstance().getmEndDateBean() == null) {
                return;
            }
            c.setTime(LongRentManager.getInstance().getmEndDateBean().getDate());
            String mWay = getWeekStr("" + c.get(Calendar.DAY_OF_WEEK));
            tv_date_detail.setText(simpleDateFormatMDY.format(LongRentManager.getInstance().getmEndDateBean().getDate()));
        }
    }

    //根据时间返回进度（小时+分钟比例），早于8点返回8
    private float getProgressByTime(Date date) {
        // Minutes become hundredths of an hour by integer math: 09:45 gives 45*10/6 = 75 and so
        // 9.75, while 09:20 gives 33 and so 9.33.
        SimpleDateFormat simpleDateFormatHM = new SimpleDateFormat("HH:mm");
        String hourMinute = simpleDateFormatHM.format(date);
        if (Integer.parseInt(hourMinute.substring(0, 2)) < 8) {
            return 8;
        }
        int mm = Integer.parseInt(hourMinute.substring(3, 5));
        int mmm = mm * 10 / 6;
        float progressTo = Integer.parseInt(hourMinute.substring(0, 2)) + mmm / 100f;
        return progressTo;
    }

    //根据进度返回 H:mm 格式的时间文字
    private String getTimeStrByProgress(float progress) {
        // Splits the progress into hour and fraction, rounds the fraction to two places and
        // multiplies by 60, e.g. 14.25 gives 15 minutes and "14:15".
        int hour = (int) progress;
        double min = new BigDecimal(progress - hour).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        int m = (int) (min * 60);
        //如果等于60，小时+1
        if (m == 60) {
            m = 0;
            hour += 1;
            if (m > 9) {
                mProgressText = hour + ":" + m;
            } else {
                mProgressText = hour + ":0" + m;
            }
            return mProgressText;
        }

        // Hours are never padded, so 9.5 reads "9:30".
        if (m > 9) {
            mProgressText = hour + ":" + m;
        } else {
            // Minutes up to 2 drop to zero: 9.03 gives 0.03*60 = 1.8, cast to 1, and is shown as
            // "9:00".
            if (m <= 2) {
                m = 0;
            }
            mProgressText = hour + ":0" + m;
        }
        return mProgressText;
    }

    /**
     * Returns an empty string unless both beans exist; otherwise returns the text
     * MiniUtils.getDaysByDate builds from the two dates.
     */
    private String getDaysByDate() {
        if (LongRentManager.getInstance().getmEndDateBean() == null) {
            return "";
        }
        if (LongRentManager.getInstance().getmStartDateBean() == null) {
            return "";
        }
        return MiniUtils.getDaysByDate(LongRentManager.getInstance().getmStartDateBean().getDate(), LongRentManager.getInstance().getmEndDateBean().getDate());
    }
}
