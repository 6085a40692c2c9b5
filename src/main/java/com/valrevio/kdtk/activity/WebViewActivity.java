/*
 * Shows a web page whose address comes from the "url" extra, under a one-line, end-ellipsized
 * title taken from the "title" extra. onCreate sets the layout and the title, then calls init,
 * which loads the page and applies the WebView settings only when the address is not blank. Resume
 * and pause report page start and end to the Umeng analytics agent.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;

public class WebViewActivity extends BaseActivity2 {

    /**
     * Protected so subclasses can reach the view once onCreate has bound it.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view);

        webView = (WebView) findViewById(R.id.web_view);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        String title = getIntent().getStringExtra("title");
        // A null title and an empty title both fall back to the default heading.
        if (TextUtils.isEmpty(title)) {
            title = "介绍";
        }
        tvTitle.setText(title);

        init();
    }

    private void setupWebSettings() {
        // Each link navigated to is loaded in this same WebView rather than handed elsewhere,
        // because the override loads it itself and returns true.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.supportMultipleWindows();
        // Cached content is used whenever it exists, whatever its age, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
    }

    public void init() {
        String url = getIntent().getStringExtra("url");
        // With a blank or missing address, nothing is loaded and the WebView settings are left at
        // their defaults.
        if (StringUtil.isNotBlank(url)) {
            webView.loadUrl(url);
            setupWebSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onPause, so start and end events pair up.
        MobclickAgent.onPageStart("WebViewScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewScreen");
        MobclickAgent.onPause(this);
    }
}
