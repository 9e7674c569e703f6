/*
 * Picks the page type from the launching intent, sets the title and the up arrow, and loads the
 * page into a JavaScript-enabled WebView whose client is a PolicyWebViewClient given this
 * activity. Back moves through the WebView's history before leaving the screen.
 */
package com.belrerix.likeevideodownloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.without.watermark.video.download.like.R;

import app.CustomApp;

import lib.video.downloader.PolicyWebViewClient;

/**
 * Shows the privacy policy page in a WebView with an up arrow, or the terms page when EXTRA_TYPE is
 * TYPE_TERMS.
 */
public class PrivacyPolicy extends BaseActivity {

    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_TERMS = 2;

    public int type;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // A missing extra gives TYPE_PRIVACY, and any value other than TYPE_TERMS, such as 3, also
        // shows the privacy page.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PRIVACY);

        setToolbarTitle(type == TYPE_TERMS ? "Terms of Use" : "Privacy Policy");
        // The up arrow is handled by BaseActivity, which finishes the activity.
        enableDrawerToggle();

        webView = findViewById(R.id.webViewPrivacy);
        progressBar = findViewById(R.id.progressBarPrivacy);

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PolicyWebViewClient(this));
        // The terms URL comes from CustomApp.getTerm, and the privacy URL from the native getPr.
        webView.loadUrl(type == TYPE_TERMS ? CustomApp.getTerm() : MyApplication.getPr());
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }
}
