/*
 * Abstracts the network layer the update code needs: asynchronous GET and POST with string
 * parameters, reporting through Callback, and file download to a path and file name, reporting
 * start, progress, the resulting file or an error through FileCallback. Implementations must also
 * be Serializable.
 */
package com.valleto.qingchao.UpdateApp;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {
    void asyncGet(String url, Map<String, String> params,
                  Callback callback);

    void asyncPost(String url, Map<String, String> params,
                   Callback callback);

    void download(String url, String path, String fileName,
                  FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onError(String error);

        void onResponse(File file);

        void onProgress(float progress, long total);
    }
}
