/*
 * Wraps the platform drawer toggle so the toolbar's icon opens and closes the given drawer.
 */
package lib.video.downloader;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belrerix.likeevideodownloader.MainActivity;

/**
 * The main screen's drawer toggle on its toolbar.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * mainActivity is not kept; only activity, the drawer, the toolbar and the two
     * content-description resources reach the superclass.
     */
    public DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
