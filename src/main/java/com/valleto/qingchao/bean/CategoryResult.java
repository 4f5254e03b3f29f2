/*
 * Groups interest categories into a default list and an other list.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class CategoryResult {
    public ArrayList<CategoryItem> defaultCate;
    public ArrayList<CategoryItem> otherCate;
}
