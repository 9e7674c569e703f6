/*
 * Dispatches a tap on a main-screen drawer row by its position. Each row either fires an intent
 * from the held MainActivity or clicks that activity's how-to tab. The drawer is closed afterwards
 * in every case. It reads MainActivity's public fields tabHowTo and drawerLayout, so both must be
 * set before any row can be tapped.
 */
package lib.video.downloader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.belrerix.likeevideodownloader.MainActivity;
import com.belrerix.likeevideodownloader.MyApplication;
import com.belrerix.likeevideodownloader.PrivacyPolicy;
import com.without.watermark.video.download.like.R;

import utils.AppUtils;

/**
 * Drawer rows in the order MainActivity adds them: share app, rate app, demo video (the how-to
 * tab), mail suggestion, privacy policy. The drawer closes after each.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    public DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0 to 4 matches no case, so the tap only closes the drawer.
        switch (position) {
            case 0:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, MyApplication.shareMessage);
                activity.startActivity(Intent.createChooser(share, "Share App"));
                break;
            case 1:
                AppUtils.rateApp(activity);
                break;
            case 2:
                activity.tabHowTo.performClick();
                break;
            case 3:
                // An empty mailto: URI with ACTION_SENDTO lets only mail apps answer the intent,
                // and no recipient is set.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Suggestion");
                activity.startActivity(mail);
                break;
            case 4:
                activity.startActivity(new Intent(activity, PrivacyPolicy.class));
                break;
        }
        activity.drawerLayout.closeDrawers();
    }
}
