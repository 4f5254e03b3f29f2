/*
 * A named activity ranking list that holds its HuoDongItem activities.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class HdbdItem {
    public String id; // 活动榜单编号
    public String name; //活动榜单名称
    public ArrayList<HuoDongItem> activity; // 活动列表
}
