/*
 * One page of JidiItem bases with page number, page size, totals and a hasNext flag.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class JidiResult {
    public boolean hasNext;
    public int totalPages;  //总页数
    public int pageNum;    //当前页
    public int totalSize;   //总条数
    public int pageSize;    //每页条数
    public ArrayList<JidiItem> data;
}
