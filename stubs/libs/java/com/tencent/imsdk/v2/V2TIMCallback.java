/* Stand-in for Tencent IMSDK's V2TIMCallback (the served imsdk needs a native library). */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
