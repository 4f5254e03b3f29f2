/*
 * Wraps a list of CommentItem entries returned as one data field.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class CommentResult {
    public ArrayList<CommentItem> data;
}
