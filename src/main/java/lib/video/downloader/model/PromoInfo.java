package lib.video.downloader.model;

/**
 * The promo served by the server. colorCode is stored without '#'; link is what the banner opens.
 */
public class PromoInfo {
    public String title;
    public String description;
    public String imageUrl;
    public String colorCode;
    public String link;
}
