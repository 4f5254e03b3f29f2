/*
 * One interest category with its code, name, sort order, level and selection flag.
 */
package com.valleto.qingchao.bean;

/**
 * 我 -> 行业兴趣
 */
public class CategoryItem {
    public String code;
    public String name;
    public int sort;
    public int level;
    public boolean isSelected;
}
