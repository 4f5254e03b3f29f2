// Stand-in for Kongzue BaseFramework: a jump listener with a lower-case onResponse, usable wherever
// the util listener is taken.
package com.kongzue.baseframework.interfaces;

import com.kongzue.baseframework.util.JumpParameter;

public interface OnJumpResponseListener extends com.kongzue.baseframework.util.OnJumpResponseListener {
    void onResponse(JumpParameter parameter);

    default void OnResponse(JumpParameter parameter) {
        onResponse(parameter);
    }
}
