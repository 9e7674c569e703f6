package utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.statussaver.StatusFiles;

import java.io.File;

import pojo.ModelVideos;

/**
 * What happens to a downloaded video, by action type: 1 = save (made visible to the gallery),
 * 2 = share through the chooser, 3 = share on WhatsApp.
 */
public class VideoFileStore {

    /**
     * False when the action cannot run here: a WhatsApp share without WhatsApp installed.
     */
    public static boolean canHandle(Activity activity, int type) {
        return type != 3 || StatusFiles.canOpenWhatsApp(activity, 1);
    }

    public static void handleVideo(Activity activity, ModelVideos video, int type) {
        File file = AppUtils.getVideoFile(video);
        if (file == null || !file.exists()) return;
        if (type == 1) {
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"video/*"}, null);
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, StatusFiles.FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (type == 3) {
            intent.setPackage(StatusFiles.WHATSAPP_PACKAGE);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share video"));
        }
    }
}
