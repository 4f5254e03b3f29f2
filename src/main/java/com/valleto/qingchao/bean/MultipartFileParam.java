/*
 * Collects ImageFileItem uploads in a list that starts empty rather than null.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class MultipartFileParam {
    public ArrayList<ImageFileItem> files = new ArrayList<>();
}
