/*
 * Process-wide holder for the chosen start and end DateBean of an activity time, plus the hour
 * bounds of the time bar. Both dates stay null until their setters are called.
 */
package com.valleto.qingchao.manager;

import com.valleto.qingchao.view.datePicker.DateBean;

/**
 * 活动时间选择：所选的开始、结束日期，和时间条的小时范围
 */
public class LongRentManager {
    private static final LongRentManager INSTANCE = new LongRentManager();
    private DateBean mStartDateBean, mEndDateBean;

    public static LongRentManager getInstance() {
        return INSTANCE;
    }

    public DateBean getmStartDateBean() { return mStartDateBean; }
    public void setmStartDateBean(DateBean bean) { mStartDateBean = bean; }
    public DateBean getmEndDateBean() { return mEndDateBean; }
    public void setmEndDateBean(DateBean bean) { mEndDateBean = bean; }
    /**
     * The time bar always spans the fixed range 0 to 24 hours, whatever dates are chosen.
     */
    public float getStartMin() { return 0f; }
    public float getStartMax() { return 24f; }
}
