package app.video.downloader;

import android.view.View;

import app.statussaver.StatusFiles;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;

/**
 * Shares the screen's video through the chooser.
 */
public class VideoShareClickListener implements View.OnClickListener {

    private final VideoDetailsActivity activity;

    public VideoShareClickListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatusFiles.share(activity, activity.videoModel);
    }
}
