package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click callbacks shared by the list adapters.
 */
public interface ItemClickCallbacks {

    interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * An adapter whose rows report a tap, with the row's position, to its listener.
     */
    abstract class ClickableAdapter<H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
        public OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void reportClicks(final H holder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }
    }
}
