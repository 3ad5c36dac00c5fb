/*
 * Shows an ad server page in a WebView and lets its script trigger a rewarded ad. openAdWebPage
 * starts this activity with url, title and ad id extras; initViews loads the page and exposes a
 * bridge named "js". loadVideoAD stores the name of a page function, and loadRewardAd builds a
 * PlacementAdLoader for the ad id. It shows the ad once ready and calls the stored function in the
 * page when the video completes. Links on the start URL's host stay in the WebView; other links go
 * to an external app.
 */
package com.welralix.adsdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welralix.adsdk.listener.AdEventListener;
import com.welralix.adsdk.loader.PlacementAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends AppCompatActivity {

    private String webTitle;
    private String webUrl;
    private String adId;
    private String functionName;
    private CommonToolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private PlacementAdLoader rewardAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getSupportActionBar can return null when the theme has no action bar; the catch
            // keeps that from ending onCreate.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_webview);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first and finishes only at the first page; the key is
        // consumed either way, while other keys return false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private void initViews() {
        Intent intent = getIntent();
        webTitle = intent.getStringExtra("webview_title");
        webUrl = intent.getStringExtra("webview_url");
        adId = intent.getStringExtra("ad_id");
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(webTitle);
        toolbar.setOnEventListener(new CommonToolbar.OnEventListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.c_webview);
        webView.loadUrl(webUrl);
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置可使用Dom存储
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page scripts reach WebJsBridge as window.js, and only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new WebJsBridge(), "js");

        progressBar = findViewById(R.id.c_webview_progressbar);
        progressBar.setMax(100);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                //证书错误时中止加载
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 广告服务器本站的链接在当前WebView内加载，其它站点交给外部浏览器打开
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });


    }

    /**
     * 广告加载
     */
    public void loadRewardAd(){
        // Each call replaces the previous loader, and the callbacks use the field, so they act on
        // the newest loader.
        rewardAd=null;
        rewardAd = new PlacementAdLoader(this, adId, new AdEventListener() {
            @Override
            public void onReward() {
                Log.d("CommonWebActivity", "DEMO onReward ");
            }

            @Override
            public void onVideoPause() {
                Log.d("CommonWebActivity", "DEMO onAdLoad ");
                // isReady's result is ignored here; only onAdReady shows the ad.
                rewardAd.isReady();
            }

            @Override
            public void onAdExpose() {
                Log.d("CommonWebActivity", "DEMO onADExpose ");
            }

            @Override
            public void onAdClick() {
                Log.d("CommonWebActivity", "DEMO onAdClick ");
            }

            @Override
            public void onAdClose() {
                Log.d("CommonWebActivity", "DEMO onAdClose ");
            }

            @Override
            public void onAdReady() {
                Log.d("CommonWebActivity", "DEMO onAdReady ");
                // Showing is driven by the ready callback; requestPlacement at the end starts that
                // sequence.
                rewardAd.showAd();
            }

            @Override
            public void onAdShow() {
                Log.d("CommonWebActivity", "DEMO onAdShow ");
            }

            @Override
            public void onVideoComplete() {
                Log.d("CommonWebActivity", "DEMO onVideoComplete ");
                //广告播放完成，调用页面的Js回调方法
                webView.loadUrl("javascript:"+functionName+"()");
            }

            @Override
            public void onAdError(String s) {
                // Load errors are shown to the user as a toast with the loader's message.
                Toast.makeText(CommonWebActivity.this, s, Toast.LENGTH_SHORT).show();
                Log.d("CommonWebActivity", "DEMO onAdFailed ");
            }
        });
        rewardAd.requestPlacement();
    }

    class WebJsBridge {
        public WebJsBridge() {
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject =  new JSONObject();
            try {
                jsonObject.put("uid",AdSdkManager.getInstance().getAppId());
                jsonObject.put("app_key",AdSdkManager.getInstance().getAppKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void loadVideoAD(final  String json) {
            // Bridge methods are called off the UI thread, so the work is posted to it before
            // touching fields, the WebView or the loader. Malformed JSON or a missing functionName
            // shows a toast and loads no ad.
            CommonWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject js = new JSONObject(json);
                        functionName = js.getString("functionName");
                        loadRewardAd();
                    } catch (Exception e) {
                        Toast.makeText(CommonWebActivity.this, "网页错误", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

    }


    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once progress reaches 100, and nothing here shows it again for
            // later loads.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
