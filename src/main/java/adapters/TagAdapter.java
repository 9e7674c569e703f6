/*
 * Shows each TagModel name in a row_category row. The constructor makes the adapter handle its own
 * taps, installing a listener that starts VideoListByTagsAndCat for the tapped item. The position
 * comes through ClickableAdapter.reportClicks and is read when the row is tapped.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import adapter.ItemClickCallbacks;
import models.TagModel;

/**
 * The categories of the explore screen. A tap opens the list of that category, its name being
 * both the title and the search term.
 */
public class TagAdapter extends ItemClickCallbacks.ClickableAdapter<TagAdapter.Holder> {
    public Context context;
    public ArrayList<TagModel> items;

    public TagAdapter(Context context, ArrayList<TagModel> items) {
        this.context = context;
        this.items = items;
        // Installed here, so a later setOnItemClickListener from outside replaces this navigation.
        setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reads the shared list at tap time, so if the list has changed since binding, the
                // item now at that position is used.
                String name = items.get(position).name;
                Intent intent = new Intent(context, VideoListByTagsAndCat.class);
                intent.putExtra("from_tab", 8);
                intent.putExtra("extra_tag", name);
                intent.putExtra("extra_tag_to_search", name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).name);
        // Registers the row's tap handler again on each bind, replacing the earlier one.
        reportClicks(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
