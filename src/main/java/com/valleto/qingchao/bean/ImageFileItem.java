/*
 * Pairs an OkHttp multipart file part with its image width and height.
 */
package com.valleto.qingchao.bean;

import okhttp3.MultipartBody;

public class ImageFileItem {
    public int width;
    public int height;
    public MultipartBody.Part file;
}
