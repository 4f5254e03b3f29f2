/*
 * Holds uploaded image addresses as a single imageUrl and an imageUrls list.
 */
package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class UploadResult {

    public String imageUrl;
    public ArrayList<String> imageUrls;
}
