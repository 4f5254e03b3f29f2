/* Stand-in for YImagePicker's PickerUiConfig (com.ypx.yimagepicker, served by no registry): the colours of the crop screen. */
package com.ypx.imagepicker.bean;

public class PickerUiConfig {
    private int themeColor = 0xFF09C768, pickerBackgroundColor = 0xFF000000;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getPickerBackgroundColor() {
        return pickerBackgroundColor;
    }

    public void setPickerBackgroundColor(int pickerBackgroundColor) {
        this.pickerBackgroundColor = pickerBackgroundColor;
    }
}
