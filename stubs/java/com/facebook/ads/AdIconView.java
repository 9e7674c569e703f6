// Stand-in for com.facebook.ads.AdIconView of the Facebook Audience Network SDK: an empty view in the ad layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
