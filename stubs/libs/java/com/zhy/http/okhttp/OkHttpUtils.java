/* Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, served by no registry): multipart posts through OkHttp. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
