/*
 * Sets up the shared services once per process, before any screen starts. onCreate first stores
 * the instance so that instance() works, then starts the utility and logging libraries. It then
 * builds the HTTP configuration with the API host, the auth interceptor and the WeChat ID, and
 * registers the WeChat API held in the static api field. instance() and api stay null until
 * onCreate has run.
 */
package com.valleto.qingchao;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.valleto.qingchao.api.AuthIntercepter;
import com.zentelio.http.config.AppConfig;
import com.zentelio.http.creator.RequestCreator;

/**
 * 应用入口: configures the HTTP layer, WeChat, IM and the libraries before any screen starts.
 */
public class QcApplication extends Application {
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static IWXAPI api;
    private static QcApplication instance;

    public static QcApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        AppConfig.init(this)
                .withApiHost(getString(R.string.api_host))
                .withInterceptor(new AuthIntercepter.Builder().appTag(RequestCreator.APP_TAG).build())
                .withNetLogDebug(BuildConfig.DEBUG)
                .withWeChatAppId(WE_CHAT_APP_ID)
                .configure();
        // The third argument asks the WeChat SDK to check the app signature. registerApp must use
        // the same ID that the HTTP layer was given.
        api = WXAPIFactory.createWXAPI(this, WE_CHAT_APP_ID, true);
        api.registerApp(WE_CHAT_APP_ID);
        ZXingLibrary.initDisplayOpinion(this);
    }
}
