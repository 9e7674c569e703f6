// Stand-in for com.afollestad.materialdialogs.MaterialDialog of the material-dialogs library.
// The positive and negative buttons have the ids android.R.id.button1 and android.R.id.button2.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    private final Builder builder;
    private final View customView;

    /** A button callback. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = builder.context;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 3);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(20);
            titleView.setPadding(0, 0, 0, padding / 2);
            root.addView(titleView);
        }

        if (builder.customViewRes != 0) {
            ViewGroup container;
            if (builder.wrapInScroll) {
                container = new ScrollView(context);
            } else {
                container = new LinearLayout(context);
            }
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, container, false);
            container.addView(customView);
            root.addView(container, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            customView = null;
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // Only negative and positive buttons are built. The library's Builder also offers
        // neutralText and onNeutral, which this stub lacks, so DialogAction.NEUTRAL is never
        // passed to a callback.
        if (builder.negativeText != null) {
            buttons.addView(makeButton(android.R.id.button2, builder.negativeText, DialogAction.NEGATIVE));
        }
        if (builder.positiveText != null) {
            buttons.addView(makeButton(android.R.id.button1, builder.positiveText, DialogAction.POSITIVE));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private Button makeButton(int id, CharSequence text, final DialogAction action) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(action);
            }
        });
        return button;
    }

    // The callbacks are read from the builder now, so ones set after show() are used too.
    private void onButtonPressed(DialogAction action) {
        SingleButtonCallback callback = action == DialogAction.POSITIVE ? builder.positiveCallback : builder.negativeCallback;
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /** The custom view, or null if none was set. */
    public final View getCustomView() {
        return customView;
    }

    /** The builder. */
    public static class Builder {
        final Context context;
        CharSequence title;
        int customViewRes;
        boolean wrapInScroll;
        boolean autoDismiss = true;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback positiveCallback;
        SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The title. */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The custom view, inflated from a layout. */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        /** Whether pressing a button closes the dialog. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** The positive button text. */
        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /** The negative button text. */
        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** The positive button callback. */
        public Builder onPositive(SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        /** The negative button callback. */
        public Builder onNegative(SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
