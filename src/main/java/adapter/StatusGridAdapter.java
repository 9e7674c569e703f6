/*
 * Shows each ModelWhatsAppStatus of a shared list as one item_status_grid cell: a centre-cropped
 * thumbnail, a badge for video media, and a selection tint and overlay. Taps on the cell go to the
 * listener inherited from ClickableAdapter, while long presses and taps on the select toggle go to
 * OnItemSelectListener; both receive the cell's current adapter position. bind only reads
 * status.selected, and nothing in this adapter writes it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import statussaver.ModelWhatsAppStatus;

/**
 * The status grid. A tap opens the item; a long press or a tap on the select toggle toggles it.
 */
public class StatusGridAdapter extends ItemClickCallbacks.ClickableAdapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Held, not copied, so changes the caller makes show after the caller's notify calls.
     */
    public ArrayList<ModelWhatsAppStatus> statuses;
    public OnItemSelectListener onItemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(View v, int position);
    }

    public StatusGridAdapter(Context context, ArrayList<ModelWhatsAppStatus> statuses, int from) {
        this.context = context;
        this.statuses = statuses;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * The status's row kind (ModelWhatsAppStatus.type): the grid spans type 2 over a whole row.
     */
    @Override
    public int getItemViewType(int position) {
        // Only the row span depends on this; every type is drawn by the same StatusHolder, since
        // onCreateViewHolder ignores viewType.
        return statuses.get(position).type;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatusHolder(LayoutInflater.from(context).inflate(R.layout.item_status_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((StatusHolder) holder).bind(statuses.get(position));
    }

    public class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbImage;
        public ImageView videoIcon;
        public ImageView selectToggle;
        public View selectedOverlay;

        public StatusHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.imgStatusGridThumb);
            videoIcon = itemView.findViewById(R.id.imgStatusGridVideo);
            selectToggle = itemView.findViewById(R.id.imgStatusGridSelect);
            selectedOverlay = itemView.findViewById(R.id.viewStatusGridSelected);

            // The holder serves all three registrations, so onClick tells the toggle from the rest
            // of the cell by comparing the clicked view.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            selectToggle.setOnClickListener(this);
        }

        public void bind(ModelWhatsAppStatus status) {
            Glide.with(context).load(status.path)
                    .apply(new RequestOptions().placeholder(R.color.placeholder_color_1).centerCrop())
                    .into(thumbImage);

            videoIcon.setVisibility(status.mediaType == ModelWhatsAppStatus.MEDIA_VIDEO ? View.VISIBLE : View.GONE);

            // All three selection views are set on each bind, selected or not, so a recycled cell
            // does not keep an earlier status's tint or overlay.
            selectToggle.setSelected(status.selected);
            selectToggle.setColorFilter(ContextCompat.getColor(context, status.selected ? R.color.selected_tab_color : R.color.white));
            selectedOverlay.setVisibility(status.selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes while the holder is bound to no current item, for example during a
            // removal; the tap then does nothing.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // A tap on the toggle reaches only the toggle's own listener, so it does not also
            // count as a tap on the cell.
            if (v == selectToggle) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(v, position);
                }
            } else if (listener != null) {
                listener.onItemClick(position, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returning false leaves the long press unconsumed, so the system's default handling
            // goes on; returning true below marks it handled.
            if (position == RecyclerView.NO_POSITION || onItemSelectListener == null) {
                return false;
            }

            onItemSelectListener.onItemSelect(v, position);

            return true;
        }
    }
}
