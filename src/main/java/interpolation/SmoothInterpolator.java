package interpolation;

import android.animation.TimeInterpolator;

/**
 * Eases in and out along half a cosine wave.
 */
public class SmoothInterpolator implements TimeInterpolator {

	@Override
	public float getInterpolation(float input) {
		return (float) (1 - Math.cos(input * Math.PI)) / 2f;
	}
}
