package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

/**
 * Play/pause toggle of the status video screen's player.
 */
public class StatusPlayPauseClickListener extends VideoPlayPauseClickListener {

    public StatusPlayPauseClickListener(StatusVideoDetails activity) {
        super(activity.videoPlayer);
    }
}
