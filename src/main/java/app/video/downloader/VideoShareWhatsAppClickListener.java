package app.video.downloader;

import android.view.View;

import app.statussaver.StatusFiles;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;

/**
 * Shares the screen's video on WhatsApp; without WhatsApp the user gets a message.
 */
public class VideoShareWhatsAppClickListener implements View.OnClickListener {

    private final VideoDetailsActivity activity;

    public VideoShareWhatsAppClickListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatusFiles.shareOnWhatsApp(activity, activity.videoModel);
    }
}
