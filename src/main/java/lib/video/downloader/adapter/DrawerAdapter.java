/*
 * Binds each DrawerItem to an item_drawer row, setting the row's image from the item's icon
 * resource and its text from its title.
 */
package lib.video.downloader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.without.watermark.video.download.like.R;

import lib.video.downloader.model.DrawerItem;

import java.util.ArrayList;

/**
 * Drawer rows: icon and title.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerAdapter(Activity activity, ArrayList<DrawerItem> items) {
        super(activity, R.layout.item_drawer, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only rebound. A new row is inflated without attaching,
        // since the list adds it to parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_drawer, parent, false);
        }
        DrawerItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imgDrawerItem)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.txtDrawerItem)).setText(item.title);
        return convertView;
    }
}
