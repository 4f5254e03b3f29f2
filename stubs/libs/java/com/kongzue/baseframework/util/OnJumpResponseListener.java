// Stand-in for Kongzue BaseFramework's OnJumpResponseListener: gets what the jumped-to screen returned.
package com.kongzue.baseframework.util;

public interface OnJumpResponseListener {
    void OnResponse(JumpParameter parameter);
}
