package lib.video.downloader;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrerix.likeevideodownloader.PrivacyPolicy;

/**
 * Shows the progress bar while a page loads and opens links in the same WebView, so back can step
 * through its history.
 */
public class PolicyWebViewClient extends WebViewClient {

    private final PrivacyPolicy activity;

    public PolicyWebViewClient(PrivacyPolicy activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
