/*
 * Starts an ACTION_VIEW intent for the link of the PromoInfo captured at construction, so a promo
 * that the server sends later does not change what this listener opens.
 */
package lib.video.downloader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrerix.likeevideodownloader.MainActivity;

import lib.video.downloader.model.PromoInfo;

/**
 * Opens the promo's link.
 */
public class PromoButtonClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final PromoInfo info;

    public PromoButtonClickListener(MainActivity activity, PromoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.link)));
    }
}
