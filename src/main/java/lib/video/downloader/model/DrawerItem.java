package lib.video.downloader.model;

/**
 * One drawer row: its icon and title.
 */
public class DrawerItem {
    public int icon;
    public String title;

    public DrawerItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
