// Stand-in for liangmutian mypicker's DataPickerDialog: pick one string of a list on a NumberPicker.
package com.example.liangmutian.mypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

public class DataPickerDialog extends AlertDialog {
    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    private DataPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private List<String> data;
        private int selection;
        private String cancelText;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        /** The label of the cancel button. */
        public Builder setTitle(String title) {
            cancelText = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DataPickerDialog create() {
            DataPickerDialog dialog = new DataPickerDialog(context);
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(data.size() - 1);
            picker.setDisplayedValues(data.toArray(new String[0]));
            picker.setValue(selection);
            picker.setWrapSelectorWheel(false);
            dialog.setView(picker);
            dialog.setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                    (d, w) -> listener.onDataSelected(data.get(picker.getValue()), picker.getValue()));
            dialog.setButton(BUTTON_NEGATIVE, cancelText, (d, w) -> d.cancel());
            dialog.setOnCancelListener(d -> listener.onCancel());
            return dialog;
        }
    }
}
