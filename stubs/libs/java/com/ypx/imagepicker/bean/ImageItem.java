/* Stand-in for YImagePicker's ImageItem (com.ypx.yimagepicker, served by no registry). */
package com.ypx.imagepicker.bean;

public class ImageItem {
    public String path;
    private String cropUrl;

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }
}
