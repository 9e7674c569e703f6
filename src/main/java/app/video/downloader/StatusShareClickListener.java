package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

/**
 * Shares the video through the chooser, downloading it first when needed.
 */
public class StatusShareClickListener extends StatusSaveClickListener {

    public StatusShareClickListener(StatusVideoDetails activity) {
        super(activity, 2);
    }
}
