package maskpath;

/**
 * A point of the mask's slide, in pixels from where the mask started.
 */
public class MaskOffset {
	public float x;
	public float y;

	public MaskOffset(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
