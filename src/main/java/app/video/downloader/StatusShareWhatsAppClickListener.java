package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

/**
 * Shares the video on WhatsApp, downloading it first when needed.
 */
public class StatusShareWhatsAppClickListener extends StatusSaveClickListener {

    public StatusShareWhatsAppClickListener(StatusVideoDetails activity) {
        super(activity, 3);
    }
}
