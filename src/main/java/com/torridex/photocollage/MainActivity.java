/*
 * Runs the collage editor's single screen. It first settles storage access: below API 29 it asks
 * for write permission, and from 29 on it goes straight ahead. It then builds the menus and shows
 * the grid picker. Choosing a grid swaps the picker for a CollageView topped by a shared sticker
 * layer. Photos in its slots are picked, edited or removed through a pop-up image menu, while the
 * style, sticker and text tools load as fragments in one container. The collage itself lives in
 * static CollageState fields shared with those views and fragments, and the mode field tells the
 * back key which screen it is leaving. Sharing renders the collage to a JPEG, copies it to the
 * gallery and opens ShareActivity, after an interstitial when one is loaded; ads load only once
 * consent allows it.
 */
package com.torridex.photocollage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import dialogs.AppAlertDialog;
import storage.StoragePaths;

/**
 * Receives grid-picker interactions and, as the CollageView listener, image taps and pick requests
 * for single slots.
 */
public class MainActivity extends FragmentActivity
		implements GridPickerFragment.OnFragmentInteractionListener, CollageView.CollageListener {

	/**
	 * Set in initViews. Its resume handling is switched off before the system picker opens and
	 * switched back on in onResume.
	 */
	private MainApplication app = null;
	/**
	 * Screen code used by the back key: 1 grid picker, 2 style tool, 3 text tool, 4 sticker tool,
	 * 5 collage editor.
	 */
	private int mode = 0;

	private FrameLayout fragmentContainer;
	private RelativeLayout contentLayout = null;
	private LinearLayout imageMenu = null;
	private RelativeLayout gridContainer = null;
	private LinearLayout gridToolbar = null;
	private RelativeLayout bottomBar = null;
	private RelativeLayout mainMenu = null;

	private ImageButton clearButton;
	private ImageButton shareButton;
	private ImageButton settingsButton;

	private View editButton = null;
	private View replaceButton = null;
	private View deleteButton = null;
	private View cancelButton = null;

	/**
	 * Output file handed to EditImageActivity. It is read back when request code 3 returns.
	 */
	private String editedImagePath;
	/**
	 * JPEG written by saveCollage, or empty when that save failed. Both the gallery copy and
	 * ShareActivity receive it.
	 */
	private String savedImagePath;
	private ImageView hintArrow = null;

	private Handler handler = new Handler();
	private InterstitialAd interstitialAd = null;
	private AdView bannerAd = null;
	private LinearLayout adContainer = null;
	private AdView dialogAdView = null;
	/**
	 * Set in onDestroy. From then on a back press is consumed without doing anything.
	 */
	private boolean destroyed = false;
	private boolean adsRequested = false;
	/**
	 * Set whenever ShareActivity is started, so that the next onResume counts one rate-prompt
	 * chance and then clears it.
	 */
	private boolean returnedFromShare = false;
	private AlertDialog rateDialog = null;
	/**
	 * Stays false until storage access is settled. Until then onResume and onPause skip all ad and
	 * prompt work.
	 */
	private boolean initialized = false;
	private AlertDialog pendingDialog = null;
	private AlertDialog exitDialog = null;
	private ConsentInformation consentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Everything beyond the layout waits on this check, which may complete later through the
		// permission callback.
		checkStoragePermission();
	}

	private void onStorageGranted() {
		this.initialized = true;
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume before setup, such as one after the permission dialog closes, must not touch
		// views or ads that do not exist yet.
		if (!this.initialized) return;
		if (this.app != null) {
			// Undoes the switch-off made in pickImage once the picker or editor returns.
			this.app.setResumeHandlingEnabled(true);
		}
		if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
			bannerAd.resume();
		}
		if (dialogAdView != null && dialogAdView.getVisibility() == View.VISIBLE) {
			dialogAdView.resume();
		}
		if (this.returnedFromShare && PromptPreferences.isPromptRateEnabled(this)) {
			// The count is read before it is incremented. Chances 0, 2 and 4 show the prompt,
			// chances 1 and 3 do not, and at 5 prompting is switched off for good.
			int count = PromptPreferences.getPromptRateChanceCount(this);
			PromptPreferences.setPromptRateChanceCount(this, count + 1);
			if (count > 4) {
				PromptPreferences.setPromptRateEnabled(this, false);
			} else if (count % 2 == 0) {
				showRatePrompt();
			}
		}
		this.returnedFromShare = false;
	}

	@Override
	protected void onPause() {
		// super.onPause must run even when nothing was set up; the platform throws if it is
		// skipped.
		if (!this.initialized) {
			super.onPause();
			return;
		}
		if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
			bannerAd.pause();
		}
		if (dialogAdView != null && dialogAdView.getVisibility() == View.VISIBLE) {
			dialogAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the instance registered in CollageState tears down the shared state. A destroyed
		// instance that is no longer registered leaves the registered one's views and bitmaps
		// alone.
		if (CollageState.mainActivity == this) releaseResources();
		if (this.rateDialog != null) {
			this.rateDialog.dismiss();
			this.rateDialog = null;
		}
		if (this.exitDialog != null) {
			this.exitDialog.dismiss();
			this.exitDialog = null;
		}
		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
		if (dialogAdView != null) {
			dialogAdView.destroy();
			dialogAdView = null;
		}
		this.destroyed = true;
		super.onDestroy();
	}

	/**
	 * Empties the static CollageState. It detaches and clears the collage view, recycles each
	 * sticker's bitmaps, drops the fragment, text selection and activity reference, and recycles
	 * every cached slot bitmap.
	 */
	private void releaseResources() {
		if (CollageState.collageView != null) {
			CollageState.collageView.removeAllViews();
			CollageState.collageView.clearImages();
			CollageState.collageView = null;
		}
		CollageState.currentFragment = null;
		if (CollageState.stickerLayer != null) {
			int stickerCount = CollageState.stickerLayer.getChildCount();
			// Each child of the sticker layer is cast to StickerView, so only StickerView children
			// may be added to it.
			for (int stickerIndex = 0; stickerIndex < stickerCount; stickerIndex++) {
				((StickerView) CollageState.stickerLayer.getChildAt(stickerIndex)).recycleBitmaps();
			}
			CollageState.stickerLayer.removeAllViews();
			CollageState.stickerLayer = null;
		}
		CollageState.selectedText = null;
		CollageState.mainActivity = null;
		if (fragmentContainer != null) {
			fragmentContainer.removeAllViews();
			fragmentContainer = null;
		}
		for (int imgSlot = 0; imgSlot < CollageState.cachedBitmaps.length; imgSlot++) {
			if (CollageState.cachedBitmaps[imgSlot] != null) {
				CollageState.cachedBitmaps[imgSlot].recycle();
				CollageState.cachedBitmaps[imgSlot] = null;
			}
		}
		System.gc();
	}

	/**
	 * From API 29 no write permission is needed, because the gallery copy goes through MediaStore.
	 * Below that, the screen is set up only once WRITE_EXTERNAL_STORAGE is granted, and request
	 * code 4 links the answer back here.
	 */
	public void checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= 29) {
			onStorageGranted();
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
		} else {
			onStorageGranted(); // permission already granted
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every storage result is handed on to the storage branch of onActivityResult, which checks
		// again: a grant sets up the screen, a denial asks again.
		if (requestCode == 4) {
			onActivityResult(requestCode, RESULT_OK, null);
		}
	}

	/**
	 * Handles both new gallery images (GET_CONTENT request) and edited images
	 * (EditImageActivity result).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			checkStoragePermission();
			return;
		}
		// A cancelled picker or editor changes nothing.
		if (resultCode != RESULT_OK) return;
		try {
			Bitmap bitmap = null;
			boolean isEdit = false;
			Uri uri = null;
			String imagePath = null;
			boolean isGallery = false;

			// Request 3 is the image editor. Its result counts only when the bundle flags an edit
			// and a valid slot is selected. The new pixels then come from editedImagePath, while
			// the slot keeps its earlier URI.
			if (requestCode == 3) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("image_is_edit", false)
						&& CollageState.selectedIndex >= 0 && CollageState.cachedBitmaps.length > CollageState.selectedIndex) {
					isGallery = true;
					isEdit = true;
					uri = CollageState.imageUris[CollageState.selectedIndex];
					imagePath = editedImagePath;
				}
			} else if (requestCode == 2 || requestCode == 1) {
				isGallery = true;
				uri = data.getData();
				imagePath = UriPathUtils.getPath(this, uri);
			}

			if (isGallery) {
				// Edited files, and all images below API 29, are decoded by file path. Otherwise
				// the content URI is read through a file descriptor from the content resolver.
				if (isEdit || Build.VERSION.SDK_INT < 29) {
					bitmap = decodeSampledBitmap(imagePath);
				} else {
					bitmap = decodeSampledBitmapFromUri(this, uri);
				}
				try {
					ExifInterface exif;
					// Constructing ExifInterface from a FileDescriptor needs API 24, so older
					// versions and edited files read the EXIF data by path.
					if (isEdit || Build.VERSION.SDK_INT < 24) {
						exif = readExifFromPath(imagePath);
					} else {
						exif = readExifFromUri(uri);
					}
					// If either EXIF reader returned null, or the decode gave null, the exception
					// lands in the catch below and the bitmap is used unrotated.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					// Only the three plain rotations are corrected. Normal and mirrored
					// orientations set matrix to null, so no copy is made.
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.setRotate(90f);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.setRotate(180f);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.setRotate(270f);
							break;
						default:
							matrix = null;
							break;
					}
					if (matrix != null) {
						System.gc();
						// The rotated copy is built before the source is recycled. For example, a
						// 1280x720 decode tagged ROTATE_90 becomes 720x1280.
						Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						bitmap.recycle();
						System.gc();
						bitmap = rotated;
					}
				} catch (Exception orientEx) {
					// ignore orientation read error
				}
				// The new bitmap goes to the view before the old one is recycled, so the view is
				// never handed a recycled bitmap.
				if (bitmap != null) {
					if (CollageState.selectedIndex >= 0 && CollageState.cachedBitmaps.length > CollageState.selectedIndex) {
						if (CollageState.cachedBitmaps[CollageState.selectedIndex] != null) {
							Bitmap old = CollageState.cachedBitmaps[CollageState.selectedIndex];
							CollageState.cachedBitmaps[CollageState.selectedIndex] = bitmap;
							CollageState.collageView.setImageAt(bitmap, CollageState.selectedIndex);
							old.recycle();
						} else {
							CollageState.cachedBitmaps[CollageState.selectedIndex] = bitmap;
							CollageState.collageView.setImageAt(bitmap, CollageState.selectedIndex);
						}
						// The slot's URI is stored so that the edit button can later reopen the
						// source image.
						CollageState.imageUris[CollageState.selectedIndex] = uri;
					} else {
						// With no valid slot to receive it, the decoded bitmap is freed at once.
						bitmap.recycle();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null on any failure. ExifInterface reads the tags while it is being constructed, so
	 * the descriptor is closed in the finally block once that is done.
	 */
	private ExifInterface readExifFromUri(Uri uri) {
		ParcelFileDescriptor fd = null;
		ExifInterface exif = null;
		try {
			fd = getContentResolver().openFileDescriptor(uri, "r");
			exif = new ExifInterface(fd.getFileDescriptor());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fd != null) try { fd.close(); } catch (Exception ignored) {}
		}
		return exif;
	}

	private ExifInterface readExifFromPath(String path) {
		try {
			return new ExifInterface(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds. The sample size then doubles until
	 * the sampled pixel count fits a budget set by screen width, and the second pass decodes at
	 * that size. Returns null on any failure.
	 */
	private Bitmap decodeSampledBitmapFromUri(Context context, Uri uri) {
		ParcelFileDescriptor fd = null;
		Bitmap bitmap = null;
		try {
			fd = context.getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = fd.getFileDescriptor();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			// The pixel budget is 360,000 for screens up to 540 wide, 921,600 from 1080 wide, and
			// 640,000 otherwise.
			int maxPixels = 640 * 1000;
			if (CollageState.screenWidth <= 540) maxPixels = 600 * 600;
			else if (CollageState.screenWidth >= 1080) maxPixels = 1280 * 720;
			int sampleSize = 1;
			// Example: a 4000x3000 photo on a 1080-wide screen gives 12,000,000 pixels at sample 1
			// and 3,000,000 at 2. At 4 it gives 1000*750 = 750,000, which is within 921,600, so 4
			// is used.
			while ((options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
				sampleSize <<= 1;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			System.gc();
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fd != null) {
				try { fd.close(); } catch (Exception ignored) {}
				System.gc();
			}
		}
		return bitmap;
	}

	/**
	 * Applies the same sampling as decodeSampledBitmapFromUri, but by path. The file is opened a
	 * second time because the bounds pass has used up the first stream. Any failure, a null path
	 * included, yields null.
	 */
	private Bitmap decodeSampledBitmap(String path) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			int maxPixels = 640 * 1000;
			if (CollageState.screenWidth <= 540) maxPixels = 600 * 600;
			else if (CollageState.screenWidth >= 1080) maxPixels = 1280 * 720;
			int sampleSize = 1;
			while ((options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
				sampleSize <<= 1;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			fis = new FileInputStream(path);
			System.gc();
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (Exception e) {
			// return null
		} finally {
			if (fis != null) try { fis.close(); } catch (Exception ignored) {}
			System.gc();
		}
		return bitmap;
	}

	public void onButtonGridClicked(View view) {
		// Going back to the grid picker asks first (dialog 1) while the collage holds photos. A
		// collage that CollageView reports as mostly empty goes straight back. The back key in
		// mode 5 also arrives here, with a null view.
		boolean hasPhoto = CollageState.collageView != null && !CollageState.collageView.isMostlyEmpty();
		if (hasPhoto) {
			showDialog(1);
		} else {
			try {
				showMainEditor();
			} catch (Exception ignored) {}
		}
	}

	/**
	 * Hides the hint arrow, menus, toolbar and banner, then puts the style fragment into the
	 * shared container. executePendingTransactions runs the replace now, so the fragment is
	 * attached by the time the method returns.
	 */
	public void onButtonStyleClicked(View view) {
		this.hintArrow.clearAnimation();
		this.hintArrow.setVisibility(View.GONE);
		this.mainMenu.setVisibility(View.GONE);
		this.imageMenu.setVisibility(View.GONE);
		this.fragmentContainer.setVisibility(View.VISIBLE);
		this.gridToolbar.setVisibility(View.GONE);
		if (this.bannerAd != null) this.bannerAd.setVisibility(View.GONE);
		CollageEditorFragment fragment = new CollageEditorFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		CollageState.currentFragment = fragment;
		getSupportFragmentManager().executePendingTransactions();
		this.mode = 2;
	}

	/**
	 * Works like onButtonStyleClicked, with the sticker fragment and mode 4.
	 */
	public void onButtonStickerClicked(View view) {
		this.hintArrow.clearAnimation();
		this.hintArrow.setVisibility(View.GONE);
		this.mainMenu.setVisibility(View.GONE);
		this.imageMenu.setVisibility(View.GONE);
		this.fragmentContainer.setVisibility(View.VISIBLE);
		this.gridToolbar.setVisibility(View.GONE);
		if (this.bannerAd != null) this.bannerAd.setVisibility(View.GONE);
		StickerViewFragment fragment = new StickerViewFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		CollageState.currentFragment = fragment;
		getSupportFragmentManager().executePendingTransactions();
		this.mode = 4;
	}

	/**
	 * Works like onButtonStyleClicked, with the text fragment and mode 3.
	 */
	public void onButtonTextClicked(View view) {
		this.hintArrow.clearAnimation();
		this.hintArrow.setVisibility(View.GONE);
		this.mainMenu.setVisibility(View.GONE);
		this.imageMenu.setVisibility(View.GONE);
		this.fragmentContainer.setVisibility(View.VISIBLE);
		this.gridToolbar.setVisibility(View.GONE);
		if (this.bannerAd != null) this.bannerAd.setVisibility(View.GONE);
		TextEditFragment fragment = new TextEditFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		CollageState.currentFragment = fragment;
		getSupportFragmentManager().executePendingTransactions();
		this.mode = 3;
	}

	public void onButtonAdClicked(View view) {
		// intentionally empty
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Ids passed to showDialog: 0 is the rate dialog, 1 the back-to-picker confirmation and 2
		// the clear confirmation. The activity keeps each dialog after creating it.
		switch (dialogId) {
			case 0:
				return createRateDialog();
			case 1:
				return createBackConfirmDialog();
			case 2:
				return createClearDialog();
			default:
				return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press order: an open image menu closes first. The grid picker then offers to exit.
		// Any active stickers are deactivated next. After that, the collage returns to the grid
		// picker and a tool screen returns to the collage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.destroyed) return true;
			if (this.imageMenu != null && this.imageMenu.getVisibility() == View.VISIBLE) {
				this.imageMenu.setVisibility(View.GONE);
				return true;
			}
			if (this.mode == 1) {
				showExitDialog();
				return true;
			}
			boolean handledByStickers = false;
			if (CollageState.stickerLayer != null) {
				// Every active sticker is deactivated, not only the first one. If any was active,
				// the press does nothing more.
				for (int stickerIndex = 0; stickerIndex < CollageState.stickerLayer.getChildCount(); stickerIndex++) {
					StickerView stickerView = (StickerView) CollageState.stickerLayer.getChildAt(stickerIndex);
					if (stickerView.isActive()) {
						stickerView.setActive(false);
						handledByStickers = true;
					}
				}
			}
			if (!handledByStickers) {
				if (this.mode == 5) {
					onButtonGridClicked(null);
				} else {
					try {
						returnToMain();
					} catch (Exception ignored) {}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onGridItemClicked(View view) {
		// The grid item's tag must be an Integer grid index; any other tag makes this cast throw.
		int gridIndex = (Integer) view.getTag();
		showGridEditor(gridIndex);
	}

	@Override
	public void onImageTapped(int imageIndex, Point tappedAt) {
		// Taps outside the slot range are ignored.
		if (imageIndex < 0 || CollageState.cachedBitmaps.length <= imageIndex) return;
		CollageState.selectedIndex = imageIndex;
		this.imageMenu.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageView leftArrow = this.imageMenu.findViewById(R.id.imgArrowLeft);
		ImageView rightArrow = this.imageMenu.findViewById(R.id.imgArrowRight);
		// The menu opens at the tap. If a 250 px panel fits to the right before the screen edge,
		// it opens there with the left arrow; otherwise it opens 250 px to the left with the right
		// arrow. Its top is capped at screenHeight - 255. Example: screen 1080 wide, collage left
		// 0, tap at x 900 gives 1150 >= 1080, so the left margin is 650.
		int menuPanelWidth = 250;
		if (CollageState.collageView.getLeft() + tappedAt.x + menuPanelWidth < CollageState.screenWidth) {
			params.setMargins(
					CollageState.collageView.getLeft() + tappedAt.x,
					Math.min(CollageState.collageView.getTop() + tappedAt.y, CollageState.screenHeight - 255),
					0, 0);
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			params.setMargins(
					CollageState.collageView.getLeft() + tappedAt.x - menuPanelWidth,
					Math.min(CollageState.collageView.getTop() + tappedAt.y, CollageState.screenHeight - 255),
					0, 0);
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		}
		this.imageMenu.setLayoutParams(params);
	}

	@Override
	public void pickImage(int imageIndex) {
		// Resume handling stays off while the system picker is in front. onResume turns it back
		// on.
		this.app.setResumeHandlingEnabled(false);
		this.imageMenu.setVisibility(View.GONE);
		// Picking any image turns off the finger hint for good.
		PromptPreferences.setFingerPromptEnabled(this, false);
		if (this.hintArrow != null && this.hintArrow.getVisibility() == View.VISIBLE) {
			this.hintArrow.clearAnimation();
			this.hintArrow.setVisibility(View.GONE);
		}
		// The menu and hint are hidden even when the index is out of range and no picker opens.
		if (imageIndex < 0 || CollageState.cachedBitmaps.length <= imageIndex) return;
		CollageState.selectedIndex = imageIndex;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The chosen image comes back as request 2 in onActivityResult.
		startActivityForResult(intent, 2);
	}

	private void initViews() {
		this.destroyed = false;
		this.app = (MainApplication) getApplication();
		CollageState.mainActivity = this;
		this.adContainer = findViewById(R.id.adLayout);
		Display display = getWindowManager().getDefaultDisplay();
		CollageState.screenHeight = display.getHeight();
		CollageState.screenWidth = display.getWidth();
		// The collage is a square whose side is the smaller of 5/8 of the screen height and the
		// screen width. For example, a 1080x1920 screen gives min(1200, 1080) = 1080.
		int squareSize = (int) Math.min(CollageState.screenHeight * 500.0f / 800.0f, CollageState.screenWidth);
		CollageState.collageSize = squareSize;
		CollageState.collageWidth = squareSize;
		CollageState.collageHeight = squareSize;
		CollageState.borderRatio = 0.02f;
		this.mainMenu = findViewById(R.id.mainMenu);
		this.gridContainer = findViewById(R.id.gridContainer);
		this.gridToolbar = findViewById(R.id.gridToolbar);
		this.gridContainer.setVisibility(View.GONE);
		this.gridToolbar.setVisibility(View.GONE);
		this.hintArrow = findViewById(R.id.hintArrow);
		this.fragmentContainer = findViewById(R.id.fragment_container);
		this.fragmentContainer.setVisibility(View.VISIBLE);
		// Slots start empty in this instance. Any earlier references are dropped here without
		// being recycled.
		for (int i = 0; i < CollageState.cachedBitmaps.length; i++) CollageState.cachedBitmaps[i] = null;
		this.imageMenu = findViewById(R.id.menuImage);
		this.imageMenu.setVisibility(View.GONE);
		this.editButton = findViewById(R.id.btnEditImage);
		// Editing needs the slot's stored URI. The editor writes to a new name made of the
		// external files directory path, an underscore and the current milliseconds, and it
		// returns as request 3.
		this.editButton.setOnClickListener(v -> {
			this.imageMenu.setVisibility(View.GONE);
			if (CollageState.selectedIndex >= 0 && CollageState.selectedIndex < CollageState.imageUris.length
					&& CollageState.imageUris[CollageState.selectedIndex] != null) {
				Uri imageUri = CollageState.imageUris[CollageState.selectedIndex];
				this.editedImagePath = this.getExternalFilesDir(null).getPath() + "_" + System.currentTimeMillis() + ".jpg";
				EditImageActivity.start(this, imageUri.toString(), this.editedImagePath, 3);
			}
		});
		this.replaceButton = findViewById(R.id.btnReplaceImage);
		this.replaceButton.setOnClickListener(v -> {
			this.imageMenu.setVisibility(View.GONE);
			this.pickImage(CollageState.selectedIndex);
		});
		this.deleteButton = findViewById(R.id.btnDeleteImage);
		// Clears the view's slot before recycling its bitmap, then forgets both the bitmap and the
		// URI for that slot.
		this.deleteButton.setOnClickListener(v -> {
			this.imageMenu.setVisibility(View.GONE);
			CollageState.collageView.setImageAt(null, CollageState.selectedIndex);
			CollageState.cachedBitmaps[CollageState.selectedIndex].recycle();
			CollageState.cachedBitmaps[CollageState.selectedIndex] = null;
			CollageState.imageUris[CollageState.selectedIndex] = null;
		});
		this.cancelButton = findViewById(R.id.btnCancelImage);
		this.cancelButton.setOnClickListener(v -> {
			this.imageMenu.setVisibility(View.GONE);
		});
		this.bottomBar = findViewById(R.id.bottomBar);
		this.settingsButton = findViewById(R.id.btnSettings);
		this.settingsButton.setOnClickListener(v -> {
			Intent intent = new Intent(this, SettingsActivity.class);
			this.startActivity(intent);
		});
		this.clearButton = findViewById(R.id.btnClearLayout);
		this.clearButton.setOnClickListener(v -> {
			this.showDialog(2);
		});
		this.shareButton = findViewById(R.id.btnShare);
		// Saving and the gallery copy run first, so savedImagePath is set before the interstitial
		// callback or ShareActivity reads it.
		this.shareButton.setOnClickListener(v -> {
			if (CollageState.collageView == null) return;
			try {
				this.saveCollage();
				try {
					this.saveToGallery(this.savedImagePath);
				} catch (Exception ignored) {}
				// With an interstitial loaded, ShareActivity opens only after the ad is dismissed or
				// fails to show (see showInterstitialAd). Without one, it opens directly.
				if (this.interstitialAd != null) {
					this.interstitialAd.show(this);
				} else {
					Intent intent = new Intent(this, ShareActivity.class);
					intent.putExtra(CommonDefine.SHARE_IMAGE_PATH, this.savedImagePath);
					this.startActivity(intent);
					this.returnedFromShare = true;
				}
			} catch (Exception ignored) {}
		});
		// Opens on the grid picker. Consent and ads are requested afterwards and arrive in the
		// background.
		showMainEditor();
		requestConsent();
	}

	/**
	 * Refreshes consent through the UMP SDK. On success it shows a form if one is required, then
	 * loads ads if they may be requested. Update errors are ignored.
	 */
	private void requestConsent() {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
		consentInfo = UserMessagingPlatform.getConsentInformation(this);
		consentInfo.requestConsentInfoUpdate(this, params,
				() -> {
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this, formError -> {
								if (consentInfo.canRequestAds()) {
									loadAds();
								}
							});
				},
				formError -> { });
		// This check uses consent stored from an earlier session, so ads can start before the
		// update returns. loadAds guards against a second load.
		if (consentInfo.canRequestAds()) {
			loadAds();
		}
	}

	/**
	 * Switches to the grid picker (mode 1). It shows GridPickerFragment in the container, hides
	 * the collage and bottom bar, and shows the settings button. The existing CollageView stays in
	 * CollageState until showGridEditor builds a new one.
	 */
	private void showMainEditor() {
		this.hintArrow.clearAnimation();
		this.hintArrow.setVisibility(View.GONE);
		this.imageMenu.setVisibility(View.GONE);
		this.fragmentContainer.setVisibility(View.VISIBLE);
		this.gridContainer.setVisibility(View.GONE);
		this.gridToolbar.setVisibility(View.GONE);
		GridPickerFragment fragment = new GridPickerFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		CollageState.currentFragment = fragment;
		getSupportFragmentManager().executePendingTransactions();
		this.bottomBar.setVisibility(View.GONE);
		this.settingsButton.setVisibility(View.VISIBLE);
		this.mode = 1;
	}

	/**
	 * Builds a new CollageView for the chosen grid inside gridContainer. It is centred at
	 * collageWidth x collageHeight, and mode becomes 5.
	 */
	private void showGridEditor(int gridIndex) {
		this.fragmentContainer.setVisibility(View.GONE);
		if (CollageState.currentFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(CollageState.currentFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
			CollageState.currentFragment = null;
		}
		// The old view is emptied first so the shared sticker layer leaves it before being added
		// to the new one; a View can have only one parent.
		if (CollageState.collageView != null) {
			CollageState.collageView.removeAllViews();
			this.gridContainer.removeView(CollageState.collageView);
		}
		this.gridContainer.setVisibility(View.VISIBLE);
		this.gridToolbar.setVisibility(View.VISIBLE);
		CollageState.gridIndex = gridIndex;
		CollageState.collageView = new CollageView(this);
		CollageState.collageView.setListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CollageState.collageWidth, CollageState.collageHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		CollageState.collageView.setLayoutParams(params);
		this.gridContainer.addView(CollageState.collageView);
		CollageState.collageView.setGridIndex(CollageState.gridIndex);
		// The sticker layer is created once and reused, so stickers carry over when the grid
		// changes.
		if (CollageState.stickerLayer == null) {
			CollageState.stickerLayer = new RelativeLayout(this);
			RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(CollageState.collageWidth, CollageState.collageHeight);
			stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			CollageState.stickerLayer.setLayoutParams(stickerParams);
		}
		CollageState.collageView.addView(CollageState.stickerLayer);
		// Keeps the stickers drawn above the collage's images.
		CollageState.stickerLayer.bringToFront();
		this.bottomBar.setVisibility(View.VISIBLE);
		this.settingsButton.setVisibility(View.GONE);
		this.mode = 5;
		showHintArrow();
	}

	/**
	 * Closes whichever tool fragment is open and goes back to the collage (mode 5). The toolbar,
	 * main menu and banner show again, and the text selection is cleared.
	 */
	public void returnToMain() {
		if (CollageState.currentFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(CollageState.currentFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
			CollageState.currentFragment = null;
		}
		CollageState.selectedText = null;
		this.gridToolbar.setVisibility(View.VISIBLE);
		this.imageMenu.setVisibility(View.GONE);
		if (this.fragmentContainer != null) this.fragmentContainer.setVisibility(View.GONE);
		this.mainMenu.setVisibility(View.VISIBLE);
		this.mode = 5;
		showHintArrow();
		if (this.bannerAd != null) this.bannerAd.setVisibility(View.VISIBLE);
	}

	public void shareCollage() {
		try {
			returnToMain();
		} catch (Exception ignored) {}
		// Runs the share button's own click handler once the collage screen is back.
		this.shareButton.performClick();
	}

	private void saveCollage() {
		String suffix = "";
		int exportSize;
		Bitmap bitmap = null;
		ByteArrayOutputStream bos = null;
		FileOutputStream fos = null;
		this.savedImagePath = "";
		CollageState.clearActiveTexts();
		try {
			System.gc();
			// Export length of the longer side by screen width: 800 px up to 540, 1080 px from
			// 1080, otherwise 960. The other side keeps the collage's ratio.
			exportSize = CollageState.screenWidth <= 540 ? 800 : (CollageState.screenWidth >= 1080 ? 1080 : 960);
			// Example: a 600x400 collage on a 720-wide screen exports at 960*600/600 = 960 by
			// 960*400/600 = 640, using integer division.
			int longSide = Math.max(CollageState.collageView.getWidth(), CollageState.collageView.getHeight());
			bitmap = CollageState.collageView.renderToBitmap(exportSize * CollageState.collageView.getWidth() / longSide,
					exportSize * CollageState.collageView.getHeight() / longSide);
			bos = new ByteArrayOutputStream();
			// The JPEG is built in memory at quality 100. A file is written only if compression
			// succeeds; otherwise savedImagePath stays empty.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
				String albumDir = StoragePaths.getStorageDir(this) + "PhotoCollageAlbum/";
				File dir = new File(albumDir);
				if (!dir.exists()) dir.mkdirs();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				Date date = new Date();
				String candidatePath;
				// Names are based on the current time to the second. If a name is taken, _1, _2
				// and so on are appended until a free one is found.
				for (int counter = 0; ; counter++) {
					String filename = "IMG_" + formatter.format(date) + suffix + ".JPG";
					candidatePath = albumDir + filename;
					if (!new File(candidatePath).exists()) break;
					suffix = "_" + (counter + 1);
				}
				this.savedImagePath = candidatePath;
				fos = new FileOutputStream(new File(this.savedImagePath));
				fos.write(bos.toByteArray());
				fos.flush();
				fos.close();
				bos.close();
				bitmap.recycle();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the path is left empty, and the share flow passes it on as it is.
			this.savedImagePath = "";
		} finally {
			if (bos != null) try { bos.close(); } catch (Exception ignored) {}
			if (fos != null) try { fos.close(); } catch (Exception ignored) {}
			if (bitmap != null) bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * From API 29 the saved JPEG's bytes are copied into a new MediaStore entry under Pictures
	 * with a PCIMG_ name. Below that, only the existing file's path is registered, with no copy
	 * made.
	 */
	private void saveToGallery(String imagePath) {
		if (Build.VERSION.SDK_INT >= 29) {
			OutputStream out = null;
			FileInputStream fis = null;
			try {
				String name = "PCIMG_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".JPG";
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.MediaColumns.RELATIVE_PATH,
						Environment.DIRECTORY_PICTURES);
				Uri uri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				out = getContentResolver().openOutputStream(uri);
				fis = new FileInputStream(imagePath);
				byte[] buf = new byte[8192];
				int len;
				while ((len = fis.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close(); out = null;
				fis.close(); fis = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (out != null) try { out.close(); } catch (Exception ignored) {}
				if (fis != null) try { fis.close(); } catch (Exception ignored) {}
			}
		} else {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.MediaColumns.DATA, imagePath);
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/**
	 * Builds the exit dialog once and reuses it. Later calls only show it again.
	 */
	public void showExitDialog() {
		if (this.exitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			this.exitDialog = builder.create();
			this.exitDialog.setCanceledOnTouchOutside(true);
			this.exitDialog.show();
			// The content is set after show(), because AlertDialog installs its own layout when
			// first shown and would replace an earlier one.
			Window dialogWindow = this.exitDialog.getWindow();
			WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
			// FLAG_DIM_BEHIND with dimAmount 0.45 dims the activity behind.
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.45f;
			dialogWindow.setAttributes(layoutParams);
			dialogWindow.setContentView(R.layout.exit_confirm_dialog);
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The medium-rectangle ad is attached only if loadAds has created it. Because the
			// dialog is built once, the ad is attached at most once.
			if (this.dialogAdView != null) {
				LinearLayout adLayout = dialogWindow.findViewById(R.id.adDialogLayout);
				adLayout.addView(this.dialogAdView);
			}
			((Button) dialogWindow.findViewById(R.id.btnAddAndExit)).setOnClickListener(v -> {
				try {
					finish();
				} catch (Exception ignored) {}
			});
			((Button) dialogWindow.findViewById(R.id.btnExitDialogCancel)).setOnClickListener(v -> {
				try {
					// hide, unlike dismiss, keeps the dialog and its ad ready for the next show.
					if (this.exitDialog != null) this.exitDialog.hide();
				} catch (Exception ignored) {}
			});
		} else {
			this.exitDialog.show();
		}
	}

	private Dialog createClearDialog() {
		// Confirming recycles the sticker bitmaps and removes the stickers. It then resets the
		// collage to a collageSize square and recycles every cached slot bitmap.
		AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this)
				.setMessage(R.string.clear_layout_confirm)
				.setStyle(0)
				.setNegativeButton(R.string.global_btn_cancel, null)
				.setPositiveButton(R.string.global_btn_yes, (dialog, which) -> {
					if (CollageState.stickerLayer != null) {
						int stickerCount = CollageState.stickerLayer.getChildCount();
						for (int stickerIndex = 0; stickerIndex < stickerCount; stickerIndex++) {
							((StickerView) CollageState.stickerLayer.getChildAt(stickerIndex)).recycleBitmaps();
						}
						CollageState.stickerLayer.removeAllViews();
					}
					if (CollageState.collageView != null) {
						CollageState.collageView.reset();
						CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize);
					}
					CollageState.selectedText = null;
					for (int imgSlot = 0; imgSlot < CollageState.cachedBitmaps.length; imgSlot++) {
						if (CollageState.cachedBitmaps[imgSlot] != null) {
							CollageState.cachedBitmaps[imgSlot].recycle();
							CollageState.cachedBitmaps[imgSlot] = null;
						}
					}
				});
		return builder.create();
	}

	private Dialog createBackConfirmDialog() {
		// Confirming returns to the grid picker through showMainEditor.
		AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this)
				.setMessage(R.string.clear_layout_confirm)
				.setStyle(0)
				.setNegativeButton(R.string.global_btn_cancel, null)
				.setPositiveButton(R.string.global_btn_yes, (dialog, which) -> {
					this.showMainEditor();
				});
		return builder.create();
	}

	private Dialog createRateDialog() {
		// The rate_later button turns off further prompts. The rate button opens an ACTION_VIEW
		// details URI built from this package name, and a failure to start it is swallowed.
		Dialog dialog = new AppAlertDialog.Builder(this)
				.setMessage(R.string.rate_app)
				.setStyle(1)
				.setNegativeButton(R.string.rate_close, null)
				.setPositiveButton(R.string.rate_later, (dialogInterface, which) -> {
					PromptPreferences.setPromptRateEnabled(this, false);
				})
				.setNeutralButton(R.string.rate_btn, (dialogInterface, which) -> {
					try {
						this.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + this.getPackageName())));
					} catch (Exception ignored) {}
				})
				.create();
		return dialog;
	}

	/**
	 * Replaces any open rate dialog with a new one. The preview and okay buttons both open the
	 * details URI, close the dialog and turn prompts off. Cancel only closes it, so onResume keeps
	 * counting chances.
	 */
	private void showRatePrompt() {
		if (this.rateDialog != null) {
			this.rateDialog.dismiss();
			this.rateDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		this.rateDialog = builder.create();
		this.rateDialog.setCanceledOnTouchOutside(true);
		this.rateDialog.show();
		Window dialogWindow = this.rateDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.45f;
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setContentView(R.layout.rate_dialog);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView livePreview = dialogWindow.findViewById(R.id.imgPreviewRate);
		livePreview.setOnClickListener(v -> {
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + this.getPackageName())));
			} catch (Exception ignored) {}
			this.rateDialog.dismiss();
			this.rateDialog = null;
			PromptPreferences.setPromptRateEnabled(this, false);
		});
		((Button) dialogWindow.findViewById(R.id.btnRateOkay)).setOnClickListener(v -> {
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + this.getPackageName())));
			} catch (Exception ignored) {}
			this.rateDialog.dismiss();
			this.rateDialog = null;
			PromptPreferences.setPromptRateEnabled(this, false);
		});
		((Button) dialogWindow.findViewById(R.id.btnRateCancel)).setOnClickListener(v -> {
			this.rateDialog.dismiss();
			this.rateDialog = null;
		});
	}

	private void showHintArrow() {
		// Shown only while the finger prompt is enabled; pickImage turns it off.
		if (PromptPreferences.isFingerPromptEnabled(this)) {
			// INVISIBLE rather than GONE, so the arrow still takes part in layout and has a size.
			// It is then positioned from a runnable posted to the handler.
			this.hintArrow.setVisibility(View.INVISIBLE);
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Point imageCenter = CollageState.collageView.getFirstImageViewCenter();
					// Centred horizontally on the first image's centre and placed one arrow height
					// below it.
					hintArrow.setX(CollageState.collageView.getLeft() + imageCenter.x - hintArrow.getWidth() / 2);
					hintArrow.setY(CollageState.collageView.getTop() + imageCenter.y + hintArrow.getHeight());
					hintArrow.setVisibility(View.VISIBLE);
					AnimationSet animSet = new AnimationSet(true);
					TranslateAnimation bounce = new TranslateAnimation(0.0f, 0.0f, 0.0f, 30.0f);
					bounce.setDuration(1000L);
					// The arrow moves 30 px down and up without end.
					bounce.setRepeatMode(Animation.REVERSE);
					bounce.setRepeatCount(Animation.INFINITE);
					animSet.addAnimation(bounce);
					hintArrow.startAnimation(animSet);
				}
			}, 1L);
		}
	}

	private void loadAds() {
		// Both consent paths (stored consent and the update callback) may call this; ads load once.
		if (adsRequested) return;
		adsRequested = true;
		try {
			loadBannerAd();
			loadMediumRectangleAd();
		} catch (Exception ignored) {}
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this, "INTERSTITIAL_AD_UNIT_ID",
					adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd ad) {
							// showInterstitialAd only attaches the full-screen callback here; the
							// share button shows the ad later.
							interstitialAd = ad;
							showInterstitialAd();
						}

						@Override
						public void onAdFailedToLoad(LoadAdError error) {
							// With no interstitial, the share button opens ShareActivity directly.
							interstitialAd = null;
						}
					});
		} catch (Exception ignored) {}
	}

	/**
	 * Creates the adaptive banner inside adContainer; it becomes visible once loaded. Tool screens
	 * hide it and returnToMain shows it again.
	 */
	private void loadBannerAd() {
		try {
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId("BANNER_AD_UNIT_ID");
			adContainer.addView(bannerAd);
			bannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					bannerAd.setVisibility(View.VISIBLE);
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			AdSize adSize = getAdSize();
			// The ad size and unit id must both be set before loadAd is called.
			bannerAd.setAdSize(adSize);
			bannerAd.loadAd(adRequest);
		} catch (Exception ignored) {}
	}

	/**
	 * Creates the medium-rectangle ad kept for the exit dialog. It is attached to no layout until
	 * showExitDialog adds it.
	 */
	private void loadMediumRectangleAd() {
		try {
			dialogAdView = new AdView(this);
			dialogAdView.setAdUnitId("DIALOG_AD_UNIT_ID");
			dialogAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					dialogAdView.setVisibility(View.VISIBLE);
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			dialogAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			dialogAdView.loadAd(adRequest);
		} catch (Exception ignored) {}
	}

	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		float density = displayMetrics.density;
		// Converts the screen width to dp, so 1080 px at density 3.0 gives 360 dp for the adaptive
		// banner.
		int adWidth = (int) (displayMetrics.widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Only registers callbacks and shows nothing itself. A dismissal or a failed show clears the
	 * ad, so each loaded interstitial serves one share. ShareActivity then opens with the last
	 * saved path.
	 */
	private void showInterstitialAd() {
		if (this.interstitialAd == null) return;
		this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				interstitialAd = null;
				Intent intent = new Intent(MainActivity.this, ShareActivity.class);
				intent.putExtra(CommonDefine.SHARE_IMAGE_PATH, savedImagePath);
				startActivity(intent);
				returnedFromShare = true;
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				interstitialAd = null;
				// A failed show goes on to the share screen as a dismissal does.
				onAdDismissedFullScreenContent();
			}

			@Override
			public void onAdShowedFullScreenContent() {
			}

			@Override
			public void onAdImpression() {
			}

			@Override
			public void onAdClicked() {
			}
		});
	}
}
