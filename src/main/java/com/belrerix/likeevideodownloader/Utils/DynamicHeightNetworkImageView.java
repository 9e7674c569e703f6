/*
 * An image view that keeps the width its parent measures and sets its height from a
 * width-to-height ratio, 1.5 unless setAspectRatio changes it.
 */
package com.belrerix.likeevideodownloader.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class DynamicHeightNetworkImageView extends RoundedImageView {

    private float aspectRatio = 1.5f;

    public DynamicHeightNetworkImageView(Context context) {
        super(context);
    }

    public DynamicHeightNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Height is width divided by the ratio, truncated: a 300 px width gives 200 px at 1.5, and
        // 168 px at 1.77778.
        setMeasuredDimension(width, (int) (width / aspectRatio));
    }

    /**
     * @param ratio Aspect ratio of this ImageView 16/9 = 1.77778
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // Triggers a new measure pass so the new ratio takes effect.
        requestLayout();
    }
}
