package adapter;

import android.view.View;

/**
 * Click callbacks shared by the list adapters.
 */
public interface ItemClickCallbacks {

    interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
