// Stand-in for net.alhazmy13.mediapicker.Video.VideoPicker of the MediaPicker library: picks a
// video from the device gallery. The result comes to the calling activity's onActivityResult with
// request code VIDEO_PICKER_REQUEST_CODE and the paths in the extra EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

public class VideoPicker {
    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    public enum Mode {
        GALLERY
    }

    public enum Extension {
        MP4(".mp4");

        final String value;

        Extension(String value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final Activity activity;
        private Mode mode = Mode.GALLERY;
        private Extension extension = Extension.MP4;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Where the video comes from; the gallery is the only source. */
        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /** The file extension of a video that has to be copied to a file. */
        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** Debugging mode: the picker logs the paths it returns. */
        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Starts the picker. */
        public void build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class);
            intent.putExtra(VideoPickerActivity.EXTRA_EXTENSION, extension);
            intent.putExtra(VideoPickerActivity.EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
