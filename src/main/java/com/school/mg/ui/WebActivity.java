/*
 * Loads the page named by the "url" extra in a WebView with JavaScript and DOM storage turned on,
 * and puts each title the page reports into the header. startWeb builds the launching intent,
 * onCreate wires the header and loads the page, back presses walk the WebView history before
 * closing, and onDestroy releases the WebView.
 */
package com.school.mg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;

/**
 * Shows a web page (agreements, banners, notices) with a back button and the page's title.
 * Back goes back in the page's history first, then closes the screen.
 */
public class WebActivity extends BaseActivity {

    private WebView web_view = null;

    public static void startWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // A context that isn't an Activity has no task to start into, so without NEW_TASK
        // startActivity would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TextView tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        // A missing "url" extra gives null here, so callers should go through startWeb.
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources go while the activity
        // is still alive.
        if (web_view != null) {
            web_view.destroy();
        }
        super.onDestroy();
    }
}
