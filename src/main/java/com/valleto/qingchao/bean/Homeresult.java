/*
 * Home screen payload of ranking lists, ads and bases; only bangDan starts as a non-null empty
 * list.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class Homeresult {
    public ArrayList<HdbdItem> bangDan = new ArrayList<>(); //活动榜单列表
    public ArrayList<AdItem> ad;//广告列表
    public ArrayList<JidiItem> jiDi;//基地列表
}
