/*
 * Holds one row of the address picker: its display texts, coordinates and flags. selected marks
 * the chosen row, and loc marks the current-place row that survives searches.
 */
package com.valleto.qingchao.activity.publish.map.bean;

/**
 * 地址选择列表的一项；isLoc 为当前位置那一行
 */
public class PoiBean {
    public boolean selected, loc;
    public String titleName, province, cityName, ad, snippet; //ad 区县，snippet 街道
    public double latitude, longitude;

    public boolean isSelected() { return selected; }
    public boolean isLoc() { return loc; }
    public String getTitleName() { return titleName; }
    public String getCityName() { return cityName; }
    public String getAd() { return ad; }
    public String getSnippet() { return snippet; }
}
