/*
 * Process-wide cache of category lists: the user's hobbies, all hobbies and ranking categories.
 */
package com.valleto.qingchao.manager;

import com.valleto.qingchao.bean.CategoryItem;

import java.util.ArrayList;

/**
 * 分类缓存：我的兴趣、全部兴趣、榜单分类
 */
public class MyManager {
    private static final MyManager INSTANCE = new MyManager();
    public ArrayList<CategoryItem> myHobby = new ArrayList<>();
    public ArrayList<CategoryItem> allHobby = new ArrayList<>();
    public ArrayList<CategoryItem> bangDanCategortyList = new ArrayList<>();

    public static MyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the list reference, so code that kept the old allHobby list does not see the new
     * items.
     */
    public void setAllHobby(ArrayList<CategoryItem> allHobby) {
        this.allHobby = allHobby;
    }
}
