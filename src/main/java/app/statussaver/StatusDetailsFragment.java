/*
 * Shows one status full-screen, as an image loaded through Glide or as a video in a
 * JZVideoPlayerStandard, and offers share, share-to-WhatsApp and download actions. newInstance
 * packs the status model and a source code into the arguments. onCreateView unpacks them, binds
 * the views, chooses the image or video path and styles the download button. A download hides the
 * button and runs SaveStatusTask off the main thread. The task hands its File back to
 * onSaveResult, which reports the outcome, restores the button and restyles it from
 * StatusFiles.isSaved.
 */
package app.statussaver;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.profile.BaseFragment;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.without.watermark.video.download.like.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;

import statussaver.ModelWhatsAppStatus;

public class StatusDetailsFragment extends BaseFragment {
    /**
     * Source code read from the arguments; only the value 1013 changes behaviour here, by hiding
     * the download button.
     */
    public int sourceId;
    public ModelWhatsAppStatus status;
    public JZVideoPlayerStandard videoPlayer;
    public ImageView imageView;
    public View shareWhatsAppButton;
    public View downloadButton;
    public View shareButton;
    public View downloadLayout;
    public ProgressBar progressBar;
    public ImageView downloadIcon;
    public TextView downloadLabel;
    public View playPauseLayout;

    /**
     * The values stored here are read back only in onCreateView, so the fragment needs to be
     * created through this method or given the same two keys.
     */
    public static StatusDetailsFragment newInstance(ModelWhatsAppStatus model, int from) {
        StatusDetailsFragment fragment = new StatusDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_model", model);
        bundle.putSerializable("from", from);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver_details, container, false);

        // status must be present in the arguments; status.mediaType is read below without a null check.
        status = (ModelWhatsAppStatus) getArguments().getSerializable("extra_model");
        sourceId = getArguments().getInt("from");

        videoPlayer = view.findViewById(R.id.jzVideoPlayerStatusSaverVideo);
        imageView = view.findViewById(R.id.imgStatusSaverImage);
        shareWhatsAppButton = view.findViewById(R.id.viewBtnShareStatusSaverOnWhatsApp);
        downloadButton = view.findViewById(R.id.viewBtnDownloadWhatsAppStatusSaver);
        shareButton = view.findViewById(R.id.viewBtnShareStatusSaver);
        downloadLayout = view.findViewById(R.id.layoutDownloadStatusSaver);
        progressBar = view.findViewById(R.id.progressBarDownloadingStatus);
        downloadIcon = view.findViewById(R.id.imgDownloadStatusSaver);
        downloadLabel = view.findViewById(R.id.txtDownloadStatusSaver);
        playPauseLayout = view.findViewById(R.id.layoutPlayPauseStatusSaver);

        // The progress bar and both media views start hidden; showVideo or showImage then reveals
        // just the views its media type needs.
        progressBar.setVisibility(View.GONE);

        videoPlayer.setVisibility(View.GONE);
        playPauseLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        // Already saved statuses (1013) cannot be downloaded again
        if (sourceId == 1013) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        // Type 102 is a video status
        if (status.mediaType == ModelWhatsAppStatus.MEDIA_VIDEO) {
            showVideo();
        } else {
            showImage();
        }

        // These run after status has been assigned above, because both the listeners and
        // updateDownloadButton read it.
        setupClickListeners();

        updateDownloadButton();

        return view;
    }

    public final void setupClickListeners() {
        shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusFiles.shareOnWhatsApp(getActivity(), status);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusFiles.share(getActivity(), status);
            }
        });

        // StatusFiles.isSaved is checked again at click time, so a tap after a successful save
        // only shows a toast. Otherwise the progress bar replaces the download layout until
        // onSaveResult swaps them back.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StatusFiles.isSaved(status)) {
                    Toast.makeText(getActivity(), "Already Saved", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);

                    // The task holds this fragment only through a WeakReference, so leaving the
                    // screen during the save does not keep the fragment alive.
                    new SaveStatusTask(StatusDetailsFragment.this, status).execute();
                }
            }
        });
    }

    public final void showImage() {
        imageView.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> builder = Glide.with(this).load(status.path);
        // fitCenter keeps the whole image visible inside the view; the placeholder colour shows
        // until the load finishes.
        builder.apply(new RequestOptions().placeholder(R.color.placeholder_color_1).fitCenter());
        builder.into(imageView);
    }

    public final void showVideo() {
        videoPlayer.setVisibility(View.VISIBLE);
        playPauseLayout.setVisibility(View.VISIBLE);

        // VIDEO_IMAGE_DISPLAY_TYPE is a static field, so this value applies to every JZVideoPlayer, not just this one.
        JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE = 1;

        RequestBuilder<Drawable> builder = Glide.with(this).load(status.path);
        // The thumbnail is loaded with centerCrop into the player's own thumbnail view, so the
        // frame is filled before playback starts.
        builder.apply(new RequestOptions().placeholder(R.color.placeholder_color_1).centerCrop());
        builder.into(videoPlayer.thumbImageView);

        // This only prepares the player with the file path and an empty title; playback begins
        // through startVideo, from the play/pause layout or from onPageShown.
        videoPlayer.setUp(status.path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");

        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 starts playback with the same startVideo() call that onPageShown uses; state 3
                // and all other states go to the two static calls.
                if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
                    videoPlayer.startVideo();
                } else if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    JZVideoPlayer.goOnPlayOnResume();
                }
            }
        });
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        try {
            if (videoPlayer != null && status != null && status.mediaType == ModelWhatsAppStatus.MEDIA_VIDEO) {
                videoPlayer.startVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A saved status gets the selected colour and the label "Downloaded"; an unsaved one gets
     * black and "Download". Any exception, such as one from a null activity passed to
     * ContextCompat.getColor, is printed and the controls keep their previous look.
     */
    public final void updateDownloadButton() {
        try {
            if (StatusFiles.isSaved(status)) {
                downloadIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.selected_tab_color));
                downloadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_tab_color));
                downloadLabel.setText("Downloaded");
            } else {
                downloadIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black));
                downloadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                downloadLabel.setText("Download");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread with the task's result. A non-null File means the save worked, and
     * it is passed to StatusFiles.scanMedia before the success toast. Null gives the failure
     * toast; the task also returns null when the fragment was gone before saving. In both cases
     * the spinner is hidden, the download layout returns and the button is restyled.
     */
    public final void onSaveResult(File savedFile) {
        if (savedFile != null) {
            StatusFiles.scanMedia(getActivity(), savedFile);
            StatusFiles.showToast(getActivity(), "Status saved successfully");
        } else {
            StatusFiles.showToast(getActivity(), "Failed to Download");
        }

        progressBar.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);

        updateDownloadButton();
    }

    /**
     * Saves one status off the main thread. Because the fragment is held weakly, each step checks
     * that it can still be reached before using it.
     */
    public static class SaveStatusTask extends AsyncTask<Void, Void, File> {
        public WeakReference<StatusDetailsFragment> activityRef;
        public ModelWhatsAppStatus status;

        public SaveStatusTask(StatusDetailsFragment activity, ModelWhatsAppStatus status) {
            this.status = status;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public File doInBackground(Void... voids) {
            // If the fragment has already been collected, nothing is saved and null is returned.
            if (activityRef.get() == null) {
                return null;
            }

            try {
                // A fixed one-second pause comes before the save; an interruption only prints the
                // stack trace, and the save still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            return StatusFiles.save(status);
        }

        @Override
        public void onPostExecute(File savedFile) {
            super.onPostExecute(savedFile);

            // The result is delivered only while the fragment can still be reached and still has a
            // status; otherwise it is dropped.
            if (activityRef.get() != null && activityRef.get().status != null) {
                activityRef.get().onSaveResult(savedFile);
            }
        }
    }
}
