/* Stand-in for Tencent IMSDK's V2TIMValueCallback (the served imsdk needs a native library). */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
