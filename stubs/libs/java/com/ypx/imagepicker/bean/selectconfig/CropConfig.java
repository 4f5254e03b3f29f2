/*
 * Stand-in for YImagePicker's CropConfig (com.ypx.yimagepicker, served by no registry). The crop is
 * centred at the ratio; margin, circle and style only shaped the original's crop frame.
 */
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig extends BaseSelectConfig {
    private int ratioX = 1, ratioY = 1;

    public void setCropRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    public void setCropRectMargin(int margin) {
    }

    public void setCircle(boolean circle) {
    }

    public void setCropStyle(int style) {
    }

    public int getCropRatioX() {
        return ratioX;
    }

    public int getCropRatioY() {
        return ratioY;
    }
}
