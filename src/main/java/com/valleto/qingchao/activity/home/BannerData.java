/*
 * Holds one banner page. In the shown code only imagePath is read back by the adapter, while title
 * and isVisible can be set but have no getters.
 */
package com.valleto.qingchao.activity.home;

/**
 * 首页 banner 的一页
 */
public class BannerData {
    private String imagePath, title;
    private int type, isVisible;

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setIsVisible(int isVisible) { this.isVisible = isVisible; }
    public void setTitle(String title) { this.title = title; }
}
