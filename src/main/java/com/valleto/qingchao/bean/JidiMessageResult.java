/*
 * One page of Moment entries with a flag saying whether more follow.
 */
package com.valleto.qingchao.bean;

import com.valleto.qingchao.activity.jidi.Moment;

import java.util.ArrayList;

public class JidiMessageResult {
    public boolean hasNext;
    public ArrayList<Moment> data;
}
