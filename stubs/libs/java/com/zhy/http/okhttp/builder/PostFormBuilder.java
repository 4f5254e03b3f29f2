/* Stand-in for okhttputils' PostFormBuilder (com.zhy:okhttputils, served by no registry): builds a multipart POST. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private final Request.Builder mRequest = new Request.Builder();
    private final MultipartBody.Builder mBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder url(String url) {
        mRequest.url(url);
        return this;
    }

    public PostFormBuilder addHeader(String name, String value) {
        mRequest.addHeader(name, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.guessContentTypeFromName(filename);
        mBody.addFormDataPart(name, filename, RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        return this;
    }

    /**
     * No upload progress is reported here, unlike okhttputils, whose form request wraps the body
     * to report progress.
     */
    public RequestCall build() {
        return new RequestCall(mRequest.post(mBody.build()).build());
    }
}
