// Stand-in for com.apradanas.simplelinkabletext.LinkableEditText of the SimpleLinkableText library:
// an EditText that styles the matches of its Link rules whenever its text is set or typed.
package com.apradanas.simplelinkabletext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Keeps its own span types apart from any other spans: on every text change and every addLink it
 * removes the spans it set earlier, then, for each rule in order, adds colour, underline and style
 * spans over each non-empty match, skipping the colour when it is 0 and the style when it maps to
 * normal.
 */
public class LinkableEditText extends AppCompatEditText {
    private final List<Link> links = new ArrayList<>();

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyLinks(s);
            }
        });
    }

    /** Adds a rule and styles the current text with it. */
    public void addLink(Link link) {
        links.add(link);
        Editable text = getText();
        if (text != null) {
            applyLinks(text);
        }
    }

    private void applyLinks(Spannable text) {
        for (Object span : text.getSpans(0, text.length(), LinkSpan.class)) {
            text.removeSpan(span);
        }
        for (Link link : links) {
            Matcher matcher = link.pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end) {
                    continue;
                }
                if (link.color != 0) {
                    text.setSpan(new ColorSpan(link.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (link.underlined) {
                    text.setSpan(new LinkUnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int style = toTypefaceStyle(link.textStyle);
                if (style != Typeface.NORMAL) {
                    text.setSpan(new LinkStyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static int toTypefaceStyle(Link.TextStyle textStyle) {
        switch (textStyle) {
            case BOLD:
                return Typeface.BOLD;
            case ITALIC:
                return Typeface.ITALIC;
            case BOLD_ITALIC:
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /** Marks the spans this view sets, so that only they are replaced when the text changes. */
    private interface LinkSpan {
    }

    private static class ColorSpan extends ForegroundColorSpan implements LinkSpan {
        ColorSpan(int color) {
            super(color);
        }
    }

    private static class LinkUnderlineSpan extends UnderlineSpan implements LinkSpan {
    }

    private static class LinkStyleSpan extends StyleSpan implements LinkSpan {
        LinkStyleSpan(int style) {
            super(style);
        }
    }
}
