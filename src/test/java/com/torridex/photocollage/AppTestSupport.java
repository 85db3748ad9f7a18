package com.torridex.photocollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.system.Os;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts it, lets time pass, touches views and serves gallery
 * images. The hint arrow bounces for ever, so time passes with idleFor, never idle().
 */
final class AppTestSupport {
	static final String IMAGE_AUTHORITY = "test.gallery";

	private AppTestSupport() {
	}

	/** Frames come a screen refresh apart, so endless animations such as the hint bounce let time pass. */
	static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	static ActivityController<MainActivity> startApp() {
		pauseFrames();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		pass(100);
		return controller;
	}

	static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Picks grid number index on the grid picker, as its button would. */
	static CollageView chooseGrid(MainActivity activity, int index) {
		View button = new View(activity);
		button.setTag(index);
		activity.onGridItemClicked(button);
		pass(100);
		return CollageState.collageView;
	}

	static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A single tap, confirmed once the double-tap time has passed. */
	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		pass(500);
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, fromY));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
	}

	/** Writes a JPEG of the given size and EXIF orientation and serves it as a content Uri. */
	static Uri galleryImage(File dir, String name, int width, int height, int orientation) throws Exception {
		Robolectric.setupContentProvider(GalleryProvider.class, IMAGE_AUTHORITY);
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return Uri.parse("content://" + IMAGE_AUTHORITY + file.getPath());
	}

	/** Robolectric's libcore answers Os.dup with null; ExifInterface reads the descriptor itself. */
	@Implements(Os.class)
	public static class ShadowOsDup {
		@Implementation
		protected static FileDescriptor dup(FileDescriptor descriptor) {
			return descriptor;
		}
	}

	/** The gallery: serves the files named by its Uris' paths. */
	public static class GalleryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
