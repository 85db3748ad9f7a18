// Stand-in for the codetail CircularReveal library's ViewAnimationUtils: the platform's own
// android.view.ViewAnimationUtils.createCircularReveal does the work. The layer type is applied
// to the view while the animation runs and the view's previous layer type is restored at its end.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(final View view, int centerX, int centerY,
            float startRadius, float endRadius, final int layerType) {
        Animator reveal = android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius);
        reveal.addListener(new AnimatorListenerAdapter() {
            private int previousLayerType;

            @Override
            public void onAnimationStart(Animator animation) {
                previousLayerType = view.getLayerType();
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(previousLayerType, null);
            }
        });
        return reveal;
    }
}
