// Stand-in for the picker screen of the MediaPicker library (net.alhazmy13.mediapicker): asks the
// device gallery for a video and returns its file path in VideoPicker.EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoPickerActivity extends Activity {
    static final String EXTRA_EXTENSION = "EXTRA_EXTENSION";
    static final String EXTRA_DEBUG = "EXTRA_DEBUG";
    private static final int GALLERY_REQUEST_CODE = 1;
    private static final String TAG = "VideoPicker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No gallery on this device", e);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != GALLERY_REQUEST_CODE) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                path = toPath(data.getData());
            } catch (IOException e) {
                Log.e(TAG, "Cannot read the picked video", e);
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            if (getIntent().getBooleanExtra(EXTRA_DEBUG, false)) {
                Log.d(TAG, "Picked video: " + path);
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            Intent result = new Intent();
            result.putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The file behind the uri; content that has no file is copied to one in the cache. */
    private String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // No file column for this provider: the content is copied below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        VideoPicker.Extension extension = (VideoPicker.Extension) getIntent().getSerializableExtra(EXTRA_EXTENSION);
        String suffix = extension != null ? extension.value : VideoPicker.Extension.MP4.value;
        File file = new File(getCacheDir(), "video_" + System.currentTimeMillis() + suffix);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
