package storage;

import android.content.Context;

public abstract class StoragePaths {

	/**
	 * The app's external files directory, ending in "/". Writing there needs no permission.
	 */
	public static String getStorageDir(Context context) {
		return context.getExternalFilesDir(null).getPath() + "/";
	}
}
