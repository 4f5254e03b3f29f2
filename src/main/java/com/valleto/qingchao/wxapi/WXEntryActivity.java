/*
 * Receives the results that the WeChat OpenSDK delivers to the app: each incoming intent is handed
 * to the shared API handle, which calls back onReq or onResp. An auth response is forwarded over
 * EventBus as a type-1 WeiXin event carrying the error code and auth code, and the activity closes
 * after every response.
 */
package com.valleto.qingchao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valleto.qingchao.QcApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to SendAuth: posts the auth code as a WeiXin event, which LoginActivity awaits.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QcApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current when a running instance is reused for a
        // later callback.
        setIntent(intent);
        QcApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses are posted, as type 1; other responses are not forwarded, but
        // the activity still finishes.
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new WeiXin(1, resp.errCode, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
