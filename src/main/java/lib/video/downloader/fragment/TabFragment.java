/*
 * Creates tab pages that show one title centred in a TextView built in code. newInstance puts the
 * title into the arguments bundle, and onCreateView reads it back.
 */
package lib.video.downloader.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A main-screen tab page that shows its title.
 */
public class TabFragment extends Fragment {

    public static TabFragment newInstance(String title) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field, so the title survives when the system
        // recreates the fragment.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getArguments() != null ? getArguments().getString("title") : null);
        return view;
    }
}
