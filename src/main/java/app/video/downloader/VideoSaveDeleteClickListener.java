package app.video.downloader;

import android.view.View;

import app.statussaver.StatusFiles;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;

import java.io.File;

/**
 * From 1012 (a WhatsApp status) the button saves the video into the saved folder; from any other
 * source it deletes the video's file and closes the screen. Each use asks for the interstitial.
 */
public class VideoSaveDeleteClickListener implements View.OnClickListener {

    private final VideoDetailsActivity activity;

    public VideoSaveDeleteClickListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromSource == 1012) {
            File savedFile = StatusFiles.save(activity.videoModel);
            if (savedFile != null) {
                StatusFiles.scanMedia(activity, savedFile);
                StatusFiles.showToast(activity, "Status saved successfully");
            } else {
                StatusFiles.showToast(activity, "Failed to Download");
            }
            activity.showInterstitialAd();
        } else {
            File file = new File(activity.videoModel.path);
            if (file.delete()) {
                StatusFiles.scanMedia(activity, file);
                StatusFiles.showToast(activity, "Deleted");
                activity.showInterstitialAd();
                activity.finish();
            } else {
                StatusFiles.showToast(activity, "Failed to delete");
            }
        }
    }
}
