package app.video.downloader;

import android.view.View;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

/**
 * Runs the screen's download with an action code: 1 save (this listener), 2 share, 3 WhatsApp
 * share.
 */
public class StatusSaveClickListener implements View.OnClickListener {

    private final StatusVideoDetails activity;
    private final int from;

    public StatusSaveClickListener(StatusVideoDetails activity) {
        this(activity, 1);
    }

    protected StatusSaveClickListener(StatusVideoDetails activity, int from) {
        this.activity = activity;
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        activity.downloadVideo(from);
    }
}
