package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

import dialog.LoadingDialog;

import java.io.File;

import pojo.ModelVideos;

import utils.AppUtils;
import utils.VideoDownloader;
import utils.VideoFileStore;

/**
 * Shows the download's progress, then saves or shares the finished file by its action code. Each
 * finished save counts towards the interstitial.
 */
public class StatusDownloadCallback implements VideoDownloader.DownloadListener {

    private final StatusVideoDetails activity;
    private LoadingDialog progressDialog;

    public StatusDownloadCallback(StatusVideoDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.updateProgress(percent);
        }
    }

    @Override
    public void onComplete(File file, ModelVideos video, int type) {
        VideoFileStore.handleVideo(activity, video, type);
        AppUtils.showToast(activity, "Downloading complete");
        if (type == 1) {
            activity.countDownloadAndShowAd();
        }
    }

    @Override
    public void onFailed() {
        AppUtils.showToast(activity, "Downloading failed");
    }

    @Override
    public void onFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
