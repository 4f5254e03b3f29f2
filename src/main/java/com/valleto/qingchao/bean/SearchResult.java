/*
 * Search hits split into activities, users and bases, plus one shared hasNext flag.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class SearchResult {
    public boolean hasNext;
    public ArrayList<HuoDongItem> activityData;
    public ArrayList<FansItem> fanData;
    public ArrayList<JidiItem> jidiData;
}
