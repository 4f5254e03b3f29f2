/*
 * Callback that QcBaseActivity runs once the requested permissions are held.
 */
package com.valleto.qingchao.activity.base;

/**
 * 权限已授予时的回调
 */
public interface OnPermissionResult {
    void OnPermissionGranted();
}
