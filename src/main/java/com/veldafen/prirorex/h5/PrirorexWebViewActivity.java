/*
 * Shows web pages inside the app and uses the page's own title as the screen title. The start
 * helper decides whether to attach the login session and whether the caller gets a result.
 * onCreate builds the request headers and loads the page. The WebViewClient keeps http(s) links
 * inside the WebView and hands other schemes to the system. In single-login mode it finishes with
 * RESULT_OK once a page ending in "/agree" has loaded. Back steps through the web history before
 * closing the page.
 */
package com.veldafen.prirorex.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.NewVersionDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内网页：协议、帮助、客服、推广等页面都在这里打开，标题取网页标题。
 */
public class PrirorexWebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SINGLE_LOGIN = "single_login";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Opens the page without the session header, and the caller never receives a result.
     */
    public static void launch(Context context, String url) {
        start(context, url, false);
    }

    /**
     * 带上当前登录会话打开页面（如重新同意协议的页面），请求头与接口请求相同。从页面打开时，
     * 同意表单提交后以 RESULT_OK 回到该页面（请求码 NewVersionDialog.VERSION_CODE）。
     */
    public static void launchSingleLogin(Context context, String url) {
        start(context, url, true);
    }

    /**
     * With an Activity and singleLogin the page opens for a result under
     * NewVersionDialog.VERSION_CODE. With any other context it gets FLAG_ACTIVITY_NEW_TASK and a
     * plain start, so no result comes back even when singleLogin is true.
     */
    private static void start(Context context, String url, boolean singleLogin) {
        // 地址为空时不打开
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PrirorexWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SINGLE_LOGIN, singleLogin);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (singleLogin) {
            ((Activity) context).startActivityForResult(intent, NewVersionDialog.VERSION_CODE);
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        onPostSetContent();

        String url = getIntent().getStringExtra(EXTRA_URL);
        // The headers map is sent even when it is empty. loadUrl then behaves like a plain load.
        Map<String, String> headers = new HashMap<>();
        String cookieValue = AppPreferences.getInstance(this).getCookieValue();
        // Authorization is added only if both conditions hold. It needs single-login mode and a
        // stored cookie value that is not empty; otherwise the page loads without a session.
        if (getIntent().getBooleanExtra(EXTRA_SINGLE_LOGIN, false) && !TextUtils.isEmpty(cookieValue)) {
            headers.put("Authorization", cookieValue);
        }
        webView.loadUrl(url, headers);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onPostSetContent() {
        super.onPostSetContent();
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript and DOM storage must be enabled before the page loads. onCreate calls this
        // method before loadUrl for that reason.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页地址留在本页打开，其它协议（电话、短信、应用市场等）交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the address itself, so the page's back
                    // history stays in this WebView.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    showToast("未找到可打开的应用");
                }
                // Returning true stops the WebView from loading the scheme, whether or not another
                // app was found to handle it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 协议的同意表单已提交
                if (getIntent().getBooleanExtra(EXTRA_SINGLE_LOGIN, false) && url.endsWith("/agree")) {
                    // The match is on the end of the loaded URL only. For example,
                    // ".../terms/agree" finishes the page, but ".../agree?x=1" does not.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible below 100 and hidden at 100. Every new navigation shows it
                // again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // An empty title keeps whatever title was shown before.
                    setTitleText(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 网页内有上一页时先回到上一页
        if (webView != null && webView.canGoBack()) {
            // This only moves back inside the WebView. Leaving the page needs a back press when
            // there is no more history.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy. Setting the field to null
        // afterwards makes the null check in onBackPressed skip it.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
