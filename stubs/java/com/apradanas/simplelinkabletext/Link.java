// Stand-in for com.apradanas.simplelinkabletext.Link of the SimpleLinkableText library: a rule that
// styles every match of a pattern (underline, text style, colour) in a LinkableEditText.
package com.apradanas.simplelinkabletext;

import java.util.regex.Pattern;

public class Link {
    public enum TextStyle {
        NORMAL, BOLD, ITALIC, BOLD_ITALIC
    }

    final Pattern pattern;
    boolean underlined = true;
    TextStyle textStyle = TextStyle.NORMAL;
    int color = 0;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    /** Whether matches are underlined. */
    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    /** The text colour of matches; 0 keeps the view's colour. */
    public Link setTextColor(int color) {
        this.color = color;
        return this;
    }
}
