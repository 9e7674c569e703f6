// Stand-in for com.afollestad.materialdialogs.MaterialDialog of the material-dialogs library, with
// the names its caller uses: the builder d_2, the button callback k_2, and d() for the custom view.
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
    private final d_2 builder;
    private final View customView;

    /** A button callback. */
    public interface k_2 {
        void a(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(d_2 builder) {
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
        k_2 callback = action == DialogAction.POSITIVE ? builder.positiveCallback : builder.negativeCallback;
        if (callback != null) {
            callback.a(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /** The custom view, or null if none was set. */
    public final View d() {
        return customView;
    }

    /** The builder. */
    public static class d_2 {
        final Context context;
        CharSequence title;
        int customViewRes;
        boolean wrapInScroll;
        boolean autoDismiss = true;
        CharSequence positiveText;
        CharSequence negativeText;
        k_2 positiveCallback;
        k_2 negativeCallback;

        public d_2(Context context) {
            this.context = context;
        }

        /** The title. */
        public d_2 d(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The custom view, inflated from a layout. */
        public d_2 a(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        /** Whether pressing a button closes the dialog. */
        public d_2 a(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** The positive button text. */
        public d_2 c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /** The negative button text. */
        public d_2 b(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** The positive button callback. */
        public d_2 c(k_2 callback) {
            this.positiveCallback = callback;
            return this;
        }

        /** The negative button callback. */
        public d_2 b(k_2 callback) {
            this.negativeCallback = callback;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog a() {
            return new MaterialDialog(this);
        }
    }
}
