package lib.video.downloader;

import com.belrerix.likeevideodownloader.MainActivity;

import lib.video.downloader.model.PromoInfo;

/**
 * A tap anywhere on the promo banner opens the promo's link, as its button does.
 */
public class PromoViewClickListener extends PromoButtonClickListener {

    public PromoViewClickListener(MainActivity activity, PromoInfo info) {
        super(activity, info);
    }
}
