package utils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import pojo.ModelVideos;

/**
 * Downloads a video into its local file (AppUtils.getVideoFile) and reports on the UI thread.
 */
public class VideoDownloader {

    /**
     * Callbacks of one download. onFinish always comes last, after onComplete or onFailed.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onComplete(File file, ModelVideos video, int type);

        void onFailed();

        void onFinish();
    }

    /**
     * type is the caller's action code (1 = save, other values = share), handed back in onComplete.
     */
    public static void download(final ModelVideos video, final int type, final DownloadListener listener) {
        final File file = AppUtils.getVideoFile(video);
        if (file == null || video.videoUrl == null) {
            listener.onFailed();
            listener.onFinish();
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        ApiClient.client.get(video.videoUrl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (totalSize > 0) listener.onProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                listener.onComplete(response, video, type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                // A partial file would later pass for a finished download.
                if (response != null) response.delete();
                listener.onFailed();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }
}
