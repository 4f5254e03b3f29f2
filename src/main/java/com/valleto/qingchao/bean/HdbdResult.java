/*
 * One page of HuoDongItem activities with page number, page size, total pages and total size.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class HdbdResult {
    public ArrayList<HuoDongItem> data;
    public int pageNum;	//当前页
    public int totalPages; //	总页数
    public int totalSize;	//总大小
    public int pageSize;	//每页大小
}
