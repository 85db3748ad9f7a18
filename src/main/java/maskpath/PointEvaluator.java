package maskpath;

import android.animation.TypeEvaluator;

/**
 * Moves linearly from one point of the slide to the next.
 */
public class PointEvaluator implements TypeEvaluator<MaskOffset> {

	@Override
	public MaskOffset evaluate(float fraction, MaskOffset start, MaskOffset end) {
		return new MaskOffset(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
	}
}
