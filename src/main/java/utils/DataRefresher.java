/*
 * Wraps one static Otto bus shared by every caller in the process. Subscribers register and
 * unregister through it, and the notify helpers wrap their values in small event objects before
 * posting. post checks the calling thread, so subscribers always run on the main thread.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import model.VideoLoadResult;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * One event bus for the screens. Events are delivered on the main thread.
 */
public class DataRefresher {

    /**
     * A default Otto Bus enforces main-thread use, which is why post switches threads.
     */
    private static final Bus bus = new Bus();

    public static class LanguageChangedEvent {
        public int languageId;
    }

    public static class VideoDeletedEvent {
        public ModelVideos video;
    }

    public static class UserUpdateEvent {
        public UserModel user;
    }

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(final Object event) {
        // On the main thread delivery is synchronous, so subscribers have run by the time post
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    public static void refresh(int languageId) {
        LanguageChangedEvent event = new LanguageChangedEvent();
        event.languageId = languageId;
        post(event);
    }

    public static void notifyVideoDeleted(ModelVideos video) {
        VideoDeletedEvent event = new VideoDeletedEvent();
        event.video = video;
        post(event);
    }

    public static void notifyVideosLoaded(VideoLoadResult result) {
        // The result object itself is the event, so subscribers match on its own type.
        post(result);
    }
}
