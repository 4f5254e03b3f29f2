/*
 * One page of HuoDongItem activities with paging counts, a hasNext flag and the code of the last
 * item on the page.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class HuoDongResult {
    public ArrayList<HuoDongItem> data;
    public int pageNum;	//当前页
    public int totalPages; //	总页数
    public int totalSize;	//总大小
    public int pageSize;	//每页大小
    public boolean hasNext; //	是否有下一页
    public String lastItemCode; //	最后一条数据Code
}
