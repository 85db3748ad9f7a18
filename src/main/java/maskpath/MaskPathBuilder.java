package maskpath;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of the mask's slide, in order, as animator values.
 */
public class MaskPathBuilder {
	private final List<MaskOffset> points = new ArrayList<>();

	public void moveTo(float x, float y) {
		points.clear();
		points.add(new MaskOffset(x, y));
	}

	public void lineTo(float x, float y) {
		points.add(new MaskOffset(x, y));
	}

	public List<MaskOffset> build() {
		return new ArrayList<>(points);
	}
}
