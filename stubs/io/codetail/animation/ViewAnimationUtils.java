// Stand-in for the codetail CircularReveal library's ViewAnimationUtils, doing the reveal itself as
// the library does where the platform can't: an animator runs the radius from startRadius to
// endRadius and, while it runs, clips the view to that circle around (centerX, centerY) through an
// oval outline. The layer type is applied to the view while the animation runs; the view's previous
// layer type and outline are restored at its end.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(final View view, final int centerX, final int centerY,
            float startRadius, float endRadius, final int layerType) {
        final float[] radius = {startRadius};
        final ViewOutlineProvider circle = new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int r = Math.round(radius[0]);
                outline.setOval(centerX - r, centerY - r, centerX + r, centerY + r);
            }
        };
        ValueAnimator reveal = ValueAnimator.ofFloat(startRadius, endRadius);
        reveal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius[0] = (Float) animation.getAnimatedValue();
                view.invalidateOutline();
            }
        });
        reveal.addListener(new AnimatorListenerAdapter() {
            private int previousLayerType;
            private ViewOutlineProvider previousOutline;
            private boolean previousClip;

            @Override
            public void onAnimationStart(Animator animation) {
                previousLayerType = view.getLayerType();
                previousOutline = view.getOutlineProvider();
                previousClip = view.getClipToOutline();
                view.setLayerType(layerType, null);
                view.setOutlineProvider(circle);
                view.setClipToOutline(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setClipToOutline(previousClip);
                view.setOutlineProvider(previousOutline);
                view.setLayerType(previousLayerType, null);
            }
        });
        return reveal;
    }
}
