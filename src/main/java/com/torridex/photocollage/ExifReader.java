/*
 * Builds an ExifInterface over an already open file descriptor and passes any IOException to the
 * caller.
 */
package com.torridex.photocollage;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class ExifReader {

	public static ExifInterface readExif(FileDescriptor fileDescriptor) throws IOException {
		return new ExifInterface(fileDescriptor);
	}
}
