/*
 * One page of FansItem entries plus a flag saying whether another page follows.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class FansResult {
    public boolean hasNext; //	是否有下一页
    public ArrayList<FansItem> data;	//集合
}
