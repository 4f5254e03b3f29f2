// Stand-in for liangmutian mypicker's DatePickerDialog: the platform date picker dialog, capped at a
// maximum date, reporting {year, month 1-12, day}.
package com.example.liangmutian.mypicker;

import android.content.Context;

import java.util.Calendar;

public class DatePickerDialog extends android.app.DatePickerDialog {
    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int year, month, day, maxYear, maxMonth, maxDay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        // The select setters take each value minus one: year - 1, month 0-11, day - 1.
        public Builder setSelectYear(int year) {
            this.year = year + 1;
            return this;
        }

        public Builder setSelectMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            this.day = day + 1;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** Month 1-12. */
        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public DatePickerDialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context,
                    (view, y, m, d) -> listener.onDateSelected(new int[]{y, m + 1, d}), year, month, day);
            Calendar max = Calendar.getInstance();
            max.set(maxYear, maxMonth - 1, maxDay);
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
            dialog.setOnCancelListener(d -> listener.onCancel());
            return dialog;
        }
    }
}
