package utils.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Status pages slide in over a page that fades and shrinks away.
 */
public class StatusPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving out to the left stays in place, fading and shrinking.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 + position);

            page.setAlpha(1 + position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            // The page coming in from the right slides normally.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
