/*
 * An error panel that inflates a layout with a title, message and retry button, then switches
 * between full network-error modes and title-only modes, each either centered or pinned to the
 * top. The no-internet message is built once per instance with clickable, blue spans over "mobile
 * data" and "Wi-Fi" that open the matching system settings screens. Retry taps are forwarded to
 * whatever listener was last passed to setOnRetryButtonClickListener.
 */
package com.belrerix.likeevideodownloader.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.without.watermark.video.download.like.R;

import utils.AppUtils;

public class ErrorLayout extends FrameLayout {

    private TextView titleView, messageView;
    private Button retryButton;
    private View viewHolder;
    /**
     * Both phrases searched for in initViews must stay in this text: if either is missing, indexOf
     * returns -1 and setSpan fails with a negative start.
     */
    private Spannable messageSpannable = Spannable.Factory.getInstance()
            .newSpannable("Make sure your mobile data or Wi-Fi is turned on");
    private Spannable retrySpannable = Spannable.Factory.getInstance()
            .newSpannable("Please try after some time, or you can retry");

    private String mobileDataText = "mobile data";
    private String noInternetText = "No internet connection";
    private String somethingWrongText = "Something went wrong";

    private int mobileDataStart;
    private String wifiText = "Wi-Fi";
    private int wifiStart;

    /**
     * Read when the button is tapped, not when it is wired, so it may be set or replaced after
     * construction.
     */
    private OnClickListener retryListener;

    public ErrorLayout(Context context) {
        super(context);
        initViews(context);
    }

    public void setOnRetryButtonClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.error_layout, this);
        titleView = findViewById(R.id.txtTitleError);
        messageView = findViewById(R.id.txtMessageError);
        retryButton = findViewById(R.id.btnRetryError);
        viewHolder = findViewById(R.id.layoutErrorViewHolder);

        {
            // In the current message "mobile data" starts at 15 and "Wi-Fi" at 30, giving spans
            // over 15–26 and 30–35.
            mobileDataStart = messageSpannable.toString().indexOf(mobileDataText);
            wifiStart = messageSpannable.toString().indexOf(wifiText);

            // The clickable span and the color span share each range, so the tappable text is
            // exactly the blue text.
            messageSpannable.setSpan(new MobileDataSettingsSpan(this),
                    mobileDataStart, mobileDataStart + mobileDataText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageSpannable.setSpan(new WifiSettingsSpan(this),
                    wifiStart, wifiStart + wifiText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageSpannable.setSpan(new ForegroundColorSpan(Color.BLUE),
                    mobileDataStart, mobileDataStart + mobileDataText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageSpannable.setSpan(new ForegroundColorSpan(Color.BLUE),
                    wifiStart, wifiStart + wifiText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setErrorTop() {
        setVisibility(VISIBLE);
        ((LayoutParams) viewHolder.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        titleView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        // With a connection the generic error and the retry hint are shown; without one, the
        // settings links are shown instead.
        if (AppUtils.isNetworkAvailable(getContext())) {
            titleView.setText(somethingWrongText);
            messageView.setText(retrySpannable);
        } else {
            titleView.setText(noInternetText);
            messageView.setText(messageSpannable);
            // Without this movement method the clickable spans ignore taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setError() {
        setVisibility(VISIBLE);
        ((LayoutParams) viewHolder.getLayoutParams()).gravity = Gravity.CENTER;
        titleView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        if (AppUtils.isNetworkAvailable(getContext())) {
            titleView.setText(somethingWrongText);
            messageView.setText(retrySpannable);
        } else {
            titleView.setText(noInternetText);
            messageView.setText(messageSpannable);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setErrorNoContentTop(String text) {
        setVisibility(VISIBLE);
        ((LayoutParams) viewHolder.getLayoutParams())
                .gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Message and retry button are hidden so only the supplied text remains, pinned to the
        // top.
        messageView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
    }

    public void setErrorOnlyTitle(String text) {
        setVisibility(VISIBLE);
        ((LayoutParams) viewHolder.getLayoutParams()).gravity = Gravity.CENTER;
        messageView.setVisibility(GONE);
        // Same as the top variant, but the panel is centered.
        retryButton.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
    }

    private class MobileDataSettingsSpan extends ClickableSpan {

        private final ErrorLayout layout;

        MobileDataSettingsSpan(ErrorLayout layout) {
            super();
            this.layout = layout;
        }

        @Override
        public void onClick(View textView) {
            Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
            textView.getContext().startActivity(intent);
        }
    }

    private class WifiSettingsSpan extends ClickableSpan {

        private final ErrorLayout layout;

        WifiSettingsSpan(ErrorLayout layout) {
            super();
            this.layout = layout;
        }

        @Override
        public void onClick(View textView) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            textView.getContext().startActivity(intent);

        }
    }

    private class RetryClickListener implements OnClickListener {

        private final ErrorLayout layout;

        RetryClickListener(ErrorLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onClick(View publisherView) {
            // With no listener set, retry taps do nothing.
            if (layout.retryListener != null) {
                layout.retryListener.onClick(publisherView);
            }
        }
    }


}
