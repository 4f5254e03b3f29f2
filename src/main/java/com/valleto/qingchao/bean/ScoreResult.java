/*
 * One page of ScoreItem entries and whether another page follows.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class ScoreResult {
    public ArrayList<ScoreItem> data;
    public boolean hasNext;
}
