package lib.video.downloader.util;

import lib.video.downloader.model.PromoInfo;

/**
 * Holds the promo from the server's last reply.
 */
public class PromoHelper {

    private static PromoInfo promo;

    public static void setPromo(PromoInfo info) {
        promo = info;
    }

    public static boolean isPromoAvailable() {
        return promo != null;
    }

    public static PromoInfo getPromo() {
        return promo;
    }
}
