/*
 * Single-method callback for handing an Exception to the implementer.
 */
package com.valleto.qingchao.UpdateApp.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
