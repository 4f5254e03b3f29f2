/*
 * Callback that receives the UpdateAppBean whose update notification dialog was cancelled.
 */
package com.valleto.qingchao.UpdateApp.listener;

import com.valleto.qingchao.UpdateApp.UpdateAppBean;

public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
