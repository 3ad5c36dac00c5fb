/*
 * Shows one web page whose address and title come from the "url" and "title" intent extras written
 * by start. The title falls back to "活动". While that placeholder is shown, it is swapped for the
 * page's own title once loading ends. A null url stops setup before JavaScript, the clients or
 * loading are set, though bindListeners still wires the back button and the download handler.
 * Downloads are handed to another app through a view intent.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.yg.step.R;
import com.yg.step.utils.LogUtils;

/**
 * Webview 页面
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleText;


    private String url;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        bindListeners();
    }

    private void initViews() {
        initImmersionBar();
        webView = findViewById(R.id.webView);
        backButton = findViewById(R.id.btnBack);
        titleText = findViewById(R.id.txtTitle);
        title = getIntent().getStringExtra("title");
        // The placeholder literal is also what onPageFinished compares against, so the two must
        // stay the same text.
        titleText.setText(TextUtils.isEmpty(title) ? "活动" : title);
        url = getIntent().getStringExtra("url");
        if (url == null) {
            LogUtils.logError("WebActivity", "链接为空");
            return;
        }

        //让WebView支持JS

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces only the placeholder, so a title passed in the intent is kept; an
                // intent title of exactly "活动" is replaced too.
                if(titleText.getText().toString().equals("活动")){
                    titleText.setText(view.getTitle());
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        LogUtils.logDebug("WebActivity","open url");

        // onCreate runs on the UI thread, where runOnUiThread runs the Runnable at once, so the
        // page starts loading before the second log line.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });

        LogUtils.logDebug("WebActivity","open url end");
    }

    public static void start(Activity activity, String title,String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);



        activity.startActivity(intent);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not fetch any download the page starts. Its URL goes out in an
                // ACTION_VIEW intent with the browsable category, for another app to open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // Overrides the base class hook: a red status bar with dark icons, and fitsSystemWindows
        // so the content is laid out clear of the bar. initViews calls it first.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.common_red);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }
}
