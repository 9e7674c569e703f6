/*
 * Wraps the framework MediaController API for callers that hold controllers, tokens and playback
 * info as plain Object values, casting each one before delegating. createCallback wraps a
 * ControllerCallbackListener in ControllerCallbackAdapter, which forwards every framework callback
 * to the matching listener method. Along the way it flattens PlaybackInfo into ints and sets class
 * loaders on incoming Bundles. PlaybackInfoHelper turns the AudioAttributes of a PlaybackInfo into
 * an AudioManager stream number.
 */
package app.mediasession.compat;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import java.util.List;

public class MediaControllerHelper {

    /**
     * Framework objects reach these methods as Object or as flattened ints, so implementers need
     * no framework types in their signatures.
     */
    public interface ControllerCallbackListener {
        void onSessionDestroyed2();

        void onAudioInfoChanged2(int type, int stream, int control, int max, int current);

        void onQueueTitleChanged2(CharSequence title);

        void onMetadataChanged2(Object metadata);

        void onSessionEvent2(String event, Bundle extras);

        void onQueueChanged2(List<?> queue);

        void onPlaybackStateChanged2(Object state);

        void onExtrasChanged2(Bundle extras);
    }

    public static class PlaybackInfoHelper {

        public static AudioAttributes getAudioAttributes2(Object info) {
            // info must be a MediaController.PlaybackInfo; any other type throws
            // ClassCastException.
            return ((MediaController.PlaybackInfo) info).getAudioAttributes();
        }

        public static int getStreamType(Object info) {
            return toStreamType(getAudioAttributes2(info));
        }

        public static int toStreamType(AudioAttributes attributes) {
            // Flags are checked before usage, so enforced audibility wins over SCO and both win
            // over the usage mapping. For example, USAGE_ALARM with FLAG_SCO set gives 6, not
            // STREAM_ALARM.
            if ((attributes.getFlags() & AudioAttributes.FLAG_AUDIBILITY_ENFORCED) == AudioAttributes.FLAG_AUDIBILITY_ENFORCED) {
                // system enforced stream, not public in AudioManager
                return 7;
            }
            if ((attributes.getFlags() & AudioAttributes.FLAG_SCO) == AudioAttributes.FLAG_SCO) {
                // bluetooth SCO stream, not public in AudioManager
                return 6;
            }
            switch (attributes.getUsage()) {
                case AudioAttributes.USAGE_MEDIA:
                case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                case AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE:
                case AudioAttributes.USAGE_GAME:
                    return AudioManager.STREAM_MUSIC;
                case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                    return AudioManager.STREAM_VOICE_CALL;
                case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                    return AudioManager.STREAM_DTMF;
                case AudioAttributes.USAGE_ALARM:
                    return AudioManager.STREAM_ALARM;
                case AudioAttributes.USAGE_NOTIFICATION:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED:
                case AudioAttributes.USAGE_NOTIFICATION_EVENT:
                    return AudioManager.STREAM_NOTIFICATION;
                case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                    return AudioManager.STREAM_RING;
                case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                    return AudioManager.STREAM_SYSTEM;
                // Any usage not listed, including unknown ones, falls back to the music stream.
                default:
                    return AudioManager.STREAM_MUSIC;
            }
        }
    }

    public static Object createMediaController(Context context, Object sessionToken) {
        // sessionToken must be a MediaSession.Token, or the cast throws.
        return new MediaController(context, (MediaSession.Token) sessionToken);
    }

    public static Object createCallback(ControllerCallbackListener listener) {
        // The result is a MediaController.Callback; it does nothing until it is registered with a
        // controller.
        return new ControllerCallbackAdapter<ControllerCallbackListener>(listener);
    }

    public static boolean dispatchMediaButtonEvent2(Object controllerObj, KeyEvent event) {
        // Returns the framework's answer on whether the key event was sent to the session.
        return ((MediaController) controllerObj).dispatchMediaButtonEvent(event);
    }

    public static void sendCommand2(Object controllerObj, String command, Bundle parameters,
                                    ResultReceiver cb) {
        ((MediaController) controllerObj).sendCommand(command, parameters, cb);
    }

    public static class ControllerCallbackAdapter<T extends ControllerCallbackListener>
            extends MediaController.Callback {
        public final T listener;

        public ControllerCallbackAdapter(T listener) {
            this.listener = listener;
        }

        @Override
        public void onSessionDestroyed() {
            listener.onSessionDestroyed2();
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            // Passes, in order, the playback type, the stream type derived by PlaybackInfoHelper,
            // the volume control mode, the maximum volume and the current volume.
            listener.onAudioInfoChanged2(
                    info.getPlaybackType(),
                    PlaybackInfoHelper.getStreamType(info),
                    info.getVolumeControl(), info.getMaxVolume(), info.getCurrentVolume());
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            // Sets the class loader on the bundle before it is forwarded, so Parcelable extras
            // from the support library can be unparcelled by the listener.
            MediaSessionCompat.ensureClassLoader(extras);
            listener.onExtrasChanged2(extras);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            listener.onMetadataChanged2(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            listener.onPlaybackStateChanged2(state);
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            listener.onQueueChanged2(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            listener.onQueueTitleChanged2(title);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            // Same class-loader step as onExtrasChanged, done before the event's extras reach the
            // listener.
            MediaSessionCompat.ensureClassLoader(extras);
            listener.onSessionEvent2(event, extras);
        }
    }
}
