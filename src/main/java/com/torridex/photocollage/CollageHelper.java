/*
 * Offers a static reset method whose body is empty, so calling it changes nothing.
 */
package com.torridex.photocollage;

public abstract class CollageHelper {

	public static void reset() {
	}

}
