/* Stand-in for okhttputils' StringCallback (com.zhy:okhttputils, served by no registry); id is always 0. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
