/*
 * Shows the software service agreement page in a WebView under the title "软件服务协议", keeping every
 * link the page follows inside that same WebView.
 */
package com.valleto.qingchao.activity.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_webview)
public class WebViewActivity extends QcBaseActivity {

    private WebView webView;

    @Override
    public void setEvents() {

    }

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("软件服务协议");
        webView = findViewById(R.id.webview);
        webView.loadUrl("http://service.example/agreement.html");
        // Loading the URL here and returning true keeps link navigation in this view instead of
        // passing it to an external browser.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


}
