package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.without.watermark.video.download.like.R;

/**
 * Modal download progress, 0 to 100.
 */
public class LoadingDialog extends Dialog {

    private NumberProgressBar progressBar;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progressBarLoading);
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
