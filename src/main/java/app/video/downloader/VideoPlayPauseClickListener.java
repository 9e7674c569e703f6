package app.video.downloader;

import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;

/**
 * Toggles the screen's player: a playing video pauses, a paused one resumes, and one not started
 * yet starts.
 */
public class VideoPlayPauseClickListener implements View.OnClickListener {

    private final JZVideoPlayerStandard videoPlayer;

    public VideoPlayPauseClickListener(VideoDetailsActivity activity) {
        this(activity.videoPlayer);
    }

    protected VideoPlayPauseClickListener(JZVideoPlayerStandard videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onClick(View v) {
        switch (videoPlayer.currentState) {
            case JZVideoPlayer.CURRENT_STATE_NORMAL:
                videoPlayer.startVideo();
                break;
            case JZVideoPlayer.CURRENT_STATE_PLAYING:
                JZVideoPlayer.goOnPlayOnPause();
                break;
            default:
                JZVideoPlayer.goOnPlayOnResume();
        }
    }
}
