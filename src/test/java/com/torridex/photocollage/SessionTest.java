/*
 * Robolectric tests that drive the app's activities the way a user would, by clicking views,
 * sending back keys and moving each activity through its lifecycle with an ActivityController, and
 * then check the intents that get started, the dialogs that show, the static CollageState fields
 * and the stored preferences. Most tests start an editor by launching MainActivity, taking the
 * logo StartActivity intent off the queue and choosing a grid. Work the app posts, such as saving
 * the collage or showing a dialog, runs only after pass advances the looper, so each check comes
 * after the matching pass call. Most tests end by pausing, stopping and destroying their
 * controller.
 */
package com.torridex.photocollage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.torridex.photocollage.AppTestSupport.chooseGrid;
import static com.torridex.photocollage.AppTestSupport.pass;
import static com.torridex.photocollage.AppTestSupport.pauseFrames;
import static com.torridex.photocollage.AppTestSupport.startApp;
import static com.torridex.photocollage.AppTestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sessions around the collage: sharing, the rate prompt, clearing, the back key, settings, the start screen and ads. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * Regex for the yyyy-MM-dd_HH-mm-ss stamp in saved file names: a four-digit year, then
	 * two-digit fields, with an underscore between the date and the time.
	 */
	private static final String STAMP = "\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}";

	/**
	 * Builds a MainActivity that has a grid chosen and an empty queue of started intents, so later
	 * getNextStartedActivity calls see only what the test itself causes.
	 */
	private static ActivityController<MainActivity> startEditor(int grid) {
		ActivityController<MainActivity> controller = startApp();
		// Takes the StartActivity intent that launching the app queues. Without this, a test's
		// first getNextStartedActivity would return that intent instead of its own.
		shadowOf(controller.get()).getNextStartedActivity();
		chooseGrid(controller.get(), grid);
		return controller;
	}

	/**
	 * Calls onKeyDown directly with an ACTION_DOWN event, so the activity's own back handling runs
	 * once per call and no key-up is sent.
	 */
	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The mainMenu layout's first child is the row of menu buttons. Index 1 leads to the screen
	 * with the thickness slider and index 2 to the sticker groups, which is how the tests below
	 * use them.
	 */
	private static View menuButton(MainActivity activity, int index) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainMenu)).getChildAt(0)).getChildAt(index);
	}

	/** Taps the cell at (x, y), which opens the gallery, and picks a photo there. */
	private static void fill(MainActivity activity, int x, int y) throws Exception {
		// The tap has to land on an empty cell so that the cell starts the gallery pick instead of
		// opening the image menu.
		tap(CollageState.collageView, x, y);
		// Writes a 40 by 30 JPEG with normal orientation into the cache directory. Its name comes
		// from the coordinates, so a tap at (180, 180) gives p180180.jpg and every filled cell
		// gets its own file.
		Uri uri = AppTestSupport.galleryImage(activity.getCacheDir(), "p" + x + y + ".jpg", 40, 30,
				ExifInterface.ORIENTATION_NORMAL);
		// The pick was started for a result. Replying to that same request with RESULT_OK and the
		// image URI delivers the photo to the activity's result handler, just as a real gallery
		// would.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static ByteArrayOutputStream galleryCopy(MainActivity activity) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// Setting the shadow's insert counter to 0 makes the first MediaStore insert come back as
		// the .../1 URI registered below, so the bytes the app writes for its gallery copy end up
		// in out.
		resolver.setNextDatabaseIdForInserts(0);
		resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), out);
		return out;
	}

	/** Shares, comes back (onResume) and returns the rate prompt if a new one shows. */
	private static Dialog shareAndReturn(ActivityController<MainActivity> controller) {
		// Kept so that a dialog already showing, such as an earlier prompt, is not mistaken for a
		// new one.
		Dialog before = ShadowDialog.getLatestDialog();
		controller.get().findViewById(R.id.btnShare).performClick();
		pass(100);
		// Pausing and then resuming stands in for coming back from ShareActivity. That return is
		// the point where the prompt is expected to show.
		controller.pause().resume();
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only a new dialog that is showing and holds the Okay button counts as a prompt. Any
		// other dialog gives null.
		boolean prompt = latest != before && latest.isShowing() && latest.findViewById(R.id.btnRateOkay) != null;
		return prompt ? latest : null;
	}

	/** Animators here advance one frame per idleFor call, so time passes frame by frame. */
	private static void frames(int millis) {
		// For 1000 ms the loop runs 63 times (passed = 0, 16, …, 992), which advances 1008 ms in
		// total.
		for (int passed = 0; passed < millis; passed += 16) pass(16);
	}

	private static StartActivity startScreen(int reason) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
				.putExtra(CommonDefine.ACTIVITY_START_REASON, reason);
		// setup() runs create, start and resume, so the screen is in its shown state when it is
		// returned.
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	/** Save and share: album JPEG, gallery copy, interstitial before the first ShareActivity, direct after, send. */
	@Test
	public void shareSavesAlbumJpegAndOpensShareActivity() throws Exception {
		ActivityController<MainActivity> controller = startEditor(0);
		MainActivity activity = controller.get();
		ByteArrayOutputStream gallery = galleryCopy(activity);
		View share = activity.findViewById(R.id.btnShare);

		share.performClick();
		// Nothing starts at the moment of the first click. ShareActivity only starts after the 100
		// ms pass below.
		assertNull(shadowOf(activity).getNextStartedActivity());
		pass(100);
		Intent first = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), first.getComponent().getClassName());
		String path = first.getStringExtra("image_path");
		String album = storage.StoragePaths.getStorageDir(activity) + "PhotoCollageAlbum/";
		// The path must sit directly inside the album folder, for example IMG_<stamp>.JPG. The
		// first argument prints the actual path if the check fails.
		assertTrue(path, path.startsWith(album) && path.substring(album.length()).matches("IMG_" + STAMP + "\\.JPG"));
		// The gallery copy is a single MediaStore insert. Its display name uses the PCIMG_ prefix,
		// and it goes under Pictures as a JPEG.
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("PCIMG_" + STAMP + "\\.JPG"));
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
		assertEquals("Pictures", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
		// The bytes written to the registered gallery stream must equal the album file byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(new File(path).toPath()), gallery.toByteArray());

		// The second share starts ShareActivity at once, with no pass in between, and it saves to
		// a new file.
		share.performClick();
		Intent second = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), second.getComponent().getClassName());
		String next = second.getStringExtra("image_path");
		assertTrue(!path.equals(next) && new File(next).isFile());

		// Rebuilt from the first share intent. Send must open a chooser that wraps ACTION_SEND
		// with a FileProvider content URI and grants read permission.
		ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, first).setup().get();
		shareActivity.findViewById(R.id.btnShareSend).performClick();
		Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.torridex.photocollage.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// putExtra changes first itself, so the empty path is set here at the last point first is
		// used. An empty path disables Send, shows the save-failed toast, and the click starts
		// nothing.
		ShareActivity failed = Robolectric.buildActivity(ShareActivity.class, first.putExtra("image_path", "")).setup().get();
		assertFalse(failed.findViewById(R.id.btnShareSend).isEnabled());
		assertEquals(failed.getString(R.string.share_save_failed), ShadowToast.getTextOfLatestToast());
		failed.findViewById(R.id.btnShareSend).performClick();
		assertNull(shadowOf(failed).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	/** Save: a taken name gets _1, then _2, in the same second. */
	@Test
	public void saveTakesNextFreeSuffix() throws Exception {
		ActivityController<MainActivity> controller = startEditor(0);
		MainActivity activity = controller.get();
		// Registers a stream for the gallery write, so the save reaches its rename logic. The
		// returned stream is not read.
		galleryCopy(activity);
		File album = new File(storage.StoragePaths.getStorageDir(activity) + "PhotoCollageAlbum/");
		album.mkdirs();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// The save can land in any of the next three seconds. For each of them the base name and
		// the _1 name are created first, so the only acceptable result is that second's _2 name.
		// For example, with IMG_s.JPG and IMG_s_1.JPG already present, the save must pick
		// IMG_s_2.JPG.
		long now = System.currentTimeMillis();
		List<String> expected = new ArrayList<>();
		for (int second = 0; second < 3; second++) {
			String stamp = format.format(new Date(now + second * 1000L));
			assertTrue(new File(album, "IMG_" + stamp + ".JPG").createNewFile());
			assertTrue(new File(album, "IMG_" + stamp + "_1.JPG").createNewFile());
			expected.add(new File(album, "IMG_" + stamp + "_2.JPG").getPath());
		}
		activity.findViewById(R.id.btnShare).performClick();
		pass(100);
		String path = shadowOf(activity).getNextStartedActivity().getStringExtra("image_path");
		// The length check shows the JPEG was actually written to the suffixed name, not just
		// reserved.
		assertTrue(path, expected.contains(path) && new File(path).length() > 0);
		controller.pause().stop().destroy();
	}

	/** Rate prompt: on the 1st, 3rd and 5th return from a share, one count per share, Cancel only closes, off after the 5th. */
	@Test
	public void ratePromptOnFirstThirdAndFifthReturn() {
		ActivityController<MainActivity> controller = startEditor(0);
		MainActivity activity = controller.get();
		List<Integer> prompted = new ArrayList<>();
		for (int share = 1; share <= 7; share++) {
			Dialog prompt = shareAndReturn(controller);
			// After the first share there is one extra return with no share. The expected list 1,
			// 3, 5 holds only if that extra return adds no count.
			if (share == 1) controller.pause().resume();
			if (prompt != null) {
				prompted.add(share);
				// Cancel closes the prompt, but it stays enabled until after the fifth prompt, so
				// shares 6 and 7 show none.
				prompt.findViewById(R.id.btnRateCancel).performClick();
				assertFalse(prompt.isShowing());
			}
		}
		assertEquals(Arrays.asList(1, 3, 5), prompted);
		assertFalse(PromptPreferences.isPromptRateEnabled(activity));
		controller.pause().stop().destroy();
	}

	/** Rate prompt: Okay and the preview open the store page and turn the prompt off, even with no store app. */
	@Test
	public void rateOkayAndPreviewOpenStoreAndTurnPromptOff() {
		ActivityController<MainActivity> controller = startEditor(0);
		MainActivity activity = controller.get();
		Dialog prompt = shareAndReturn(controller);
		// Drops the queued ShareActivity intent, so the next started intent is the one opened by
		// Okay.
		shadowOf(activity).clearNextStartedActivities();
		prompt.findViewById(R.id.btnRateOkay).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.torridex.photocollage", store.getDataString());
		assertFalse(prompt.isShowing());
		assertFalse(PromptPreferences.isPromptRateEnabled(activity));
		// Once Okay has turned the prompt off, the next return from a share shows no prompt.
		assertNull(shareAndReturn(controller));

		// With the count back at 0 and the prompt turned on again, the next return behaves like
		// the first one and prompts.
		PromptPreferences.setPromptRateChanceCount(activity, 0);
		PromptPreferences.setPromptRateEnabled(activity, true);
		prompt = shareAndReturn(controller);
		// From here on, starting an activity that no installed app resolves throws
		// ActivityNotFoundException. The preview tap must still close the prompt and turn it off,
		// with no store app present.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prompt.findViewById(R.id.imgPreviewRate).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(PromptPreferences.isPromptRateEnabled(activity));
		controller.pause().stop().destroy();
	}

	/** Clear: asks first; Cancel keeps everything; Yes empties cells and stickers and resets the style, keeping the grid. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = AppTestSupport.ShadowOsDup.class)
	public void clearAsksThenEmptiesCollageKeepingGrid() throws Exception {
		// Grid 10 has four cells, as the check after Yes shows.
		ActivityController<MainActivity> controller = startEditor(10);
		MainActivity activity = controller.get();
		CollageView editor = CollageState.collageView;
		fill(activity, 180, 180);
		fill(activity, 540, 540);
		menuButton(activity, 1).performClick();
		SeekBar thickness = activity.findViewById(R.id.thicknessSeekBar);
		// Thickness 40 gives a border ratio of 0.1; the default ratio 0.02 matches progress 8, so
		// the ratio equals progress / 400.
		shadowOf(thickness).getOnSeekBarChangeListener().onProgressChanged(thickness, 40, true);
		((ViewGroup) activity.findViewById(R.id.backgroundTabScroll)).getChildAt(0).performClick();
		((ViewGroup) activity.findViewById(R.id.frameTabScroll)).getChildAt(0).performClick();
		// The 16:9 ratio makes the collage height differ from collageSize, so the check after Yes
		// can show it is square again.
		activity.findViewById(R.id.ratio169Button).performClick();
		back(activity);
		menuButton(activity, 2).performClick();
		((ViewGroup) activity.findViewById(R.id.one_sticker_group_buttons)).getChildAt(0).performClick();
		// The first back only deactivates the new sticker, and the second one leaves the sticker
		// tool.
		back(activity);
		back(activity);
		assertEquals(1, CollageState.stickerLayer.getChildCount());

		activity.findViewById(R.id.btnClearLayout).performClick();
		// After Cancel, the cached photo, the sticker, the 0.1 border and the background (child 0)
		// must all still be in place.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pass(100);
		assertNotNull(CollageState.cachedBitmaps[0]);
		assertEquals(1, CollageState.stickerLayer.getChildCount());
		assertEquals(0.1f, CollageState.borderRatio, 1e-6f);
		assertNotNull(editor.getChildAt(0).getBackground());

		activity.findViewById(R.id.btnClearLayout).performClick();
		// Takes the Yes button from the dialog kept from the first click. This works only if the
		// second click shows that same dialog again.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(100);
		// In the collage view, child 0 holds the background, child 1 the cells and child 2 the
		// frame layer.
		ViewGroup cells = (ViewGroup) editor.getChildAt(1);
		assertEquals(4, cells.getChildCount());
		int empty = activity.getResources().getColor(R.color.empty_cell_color);
		for (int i = 0; i < 4; i++) {
			ImageView cell = (ImageView) cells.getChildAt(i);
			assertNull(CollageState.cachedBitmaps[i]);
			assertTrue(cell.getDrawable() == null || ((BitmapDrawable) cell.getDrawable()).getBitmap() == null);
			// An emptied cell may have no drawable or a drawable with no bitmap, but either way
			// its background is the empty-cell colour.
			assertEquals(empty, ((ColorDrawable) cell.getBackground()).getColor());
		}
		assertEquals(0, CollageState.stickerLayer.getChildCount());
		assertEquals(0.02f, CollageState.borderRatio, 0f);
		assertNull(editor.getChildAt(0).getBackground());
		assertNull(editor.getChildAt(2).getBackground());
		// The height is back to collageSize, which undoes the 16:9 ratio set before clearing.
		assertEquals(CollageState.collageSize, CollageState.collageHeight);
		assertEquals(CollageState.collageSize, editor.getLayoutParams().height);
		controller.pause().stop().destroy();
	}

	/** Back key: image menu, then active stickers, then tool screen, then editor to picker (asking when over half the cells hold photos), then the exit dialog. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = AppTestSupport.ShadowOsDup.class)
	public void backStepsOutOneLayerAtATime() throws Exception {
		ActivityController<MainActivity> controller = startEditor(10);
		MainActivity activity = controller.get();
		View imageMenu = activity.findViewById(R.id.menuImage);
		View toolArea = activity.findViewById(R.id.fragment_container);
		View grid = activity.findViewById(R.id.gridContainer);
		fill(activity, 180, 180);
		fill(activity, 540, 180);
		// This point falls in the cell already filled at (180, 180), so the tap opens the image
		// menu instead of the gallery.
		tap(CollageState.collageView, 75, 75);
		assertEquals(View.VISIBLE, imageMenu.getVisibility());
		back(activity);
		assertEquals(View.GONE, imageMenu.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());

		menuButton(activity, 2).performClick();
		((ViewGroup) activity.findViewById(R.id.one_sticker_group_buttons)).getChildAt(0).performClick();
		StickerView sticker = (StickerView) CollageState.stickerLayer.getChildAt(0);
		assertTrue(sticker.isActive());
		back(activity);
		assertFalse(sticker.isActive());
		assertEquals(View.VISIBLE, toolArea.getVisibility());
		back(activity);
		assertEquals(View.GONE, toolArea.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMenu).getVisibility());

		// Only two of the four cells hold photos, which is not over half, so back returns to the
		// picker without asking.
		back(activity);
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(CollageState.currentFragment instanceof GridPickerFragment);
		chooseGrid(activity, 10);
		// Re-choosing grid 10 keeps the earlier photos, so this third one makes three of four
		// cells full. That is over half, so the next back asks first.
		fill(activity, 180, 540);
		back(activity);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// No keeps the editor open. The next back asks again, and Yes then returns to the picker.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pass(100);
		assertEquals(View.VISIBLE, grid.getVisibility());
		back(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(100);
		assertEquals(View.GONE, grid.getVisibility());

		back(activity);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btnExitDialogCancel).performClick();
		assertFalse(exit.isShowing());
		back(activity);
		// A later back shows the same exit dialog instance again; it does not build a new one.
		assertSame(exit, ShadowDialog.getLatestDialog());
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btnAddAndExit).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	/** Settings: the picker's button opens it; it shows the version and mails feedback, quietly when no mail app exists. */
	@Test
	public void settingsShowsVersionAndMailsFeedback() {
		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		// Takes the logo intent off the queue, so the next intent is the one for the settings
		// screen.
		shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.btnSettings).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals("Version " + CommonDefine.VERSION, ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());
		View feedback = settings.findViewById(R.id.btnFeedback);
		feedback.performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + CommonDefine.EMAIL, mail.getDataString());
		// Starting an activity with no resolver now throws. The second click must neither crash
		// nor record a started activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		feedback.performClick();
		assertNull(shadowOf(settings).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	/** StartActivity: the logo ignores back; the ad screen shows its container; back and CLOSE run the 0.5 s exit, then hide and finish. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startScreenLogoIgnoresBackAdScreenAnimatesOut() {
		pauseFrames();
		StartActivity logo = startScreen(CommonDefine.START_REASON_SHOW_LOGO);
		assertEquals(View.VISIBLE, logo.findViewById(R.id.loadingAdLayout).getVisibility());
		assertEquals(View.GONE, logo.findViewById(R.id.adContainer).getVisibility());
		// On the logo screen, back is ignored even after a full second of frames.
		back(logo);
		frames(1000);
		assertFalse(logo.isFinishing());
		logo.findViewById(R.id.fabButton).performClick();
		// Right after CLOSE the root is still visible, because it is hidden only when the
		// half-second exit finishes. 1008 ms of frames covers that exit.
		assertEquals(View.VISIBLE, logo.findViewById(R.id.rootLayout).getVisibility());
		frames(1000);
		assertEquals(View.INVISIBLE, logo.findViewById(R.id.rootLayout).getVisibility());
		assertTrue(logo.isFinishing());

		StartActivity ad = startScreen(CommonDefine.START_REASON_SHOW_AD);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.adContainer).getVisibility());
		assertEquals(View.GONE, ad.findViewById(R.id.loadingAdLayout).getVisibility());
		// On the ad screen, back runs the same exit and finishes the activity.
		back(ad);
		frames(1000);
		assertTrue(ad.isFinishing());
	}

	/** Below API 29 the storage permission comes first: a denial asks again, a grant sets up the grid picker. */
	@Test
	public void storageDenialAsksAgainAndGrantSetsUpTheScreen() {
		int sdk = Build.VERSION.SDK_INT;
		// Forces API level 28 so the pre-29 storage-permission path runs. The finally block puts
		// the real level back so later tests are not affected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			pauseFrames();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Code 4 is the request code used to match the storage request in answerPermission.
			assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
			answerPermission(activity, PackageManager.PERMISSION_DENIED);
			// A denial asks again and sets up no fragment.
			assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

			// The permission is granted in the shadow application first, so that permission checks
			// after the answer also see it as granted.
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			answerPermission(activity, PackageManager.PERMISSION_GRANTED);
			// The pass lets the fragment transaction that the grant triggers commit.
			pass(100);
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GridPickerFragment);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** Answers the pending storage request as the platform does, with result for each permission asked. */
	private static void answerPermission(Activity activity, int result) {
		// The permission request is queued as a start-for-result. Any other pending requests are
		// skipped until code 4 is found.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		while (request.requestCode != 4) request = shadowOf(activity).getNextStartedActivityForResult();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// The results array has one entry per requested permission, and every entry holds the same
		// result.
		int[] results = new int[asked.length];
		Arrays.fill(results, result);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	/** Return to the app: the logo first, the ad screen after a trip to the background, none after the gallery picker. */
	@Test
	public void returningFromBackgroundShowsAdButNotAfterGallery() {
		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		// The first launch starts StartActivity with the logo reason. getIntExtra falls back to 0
		// when the extra is missing.
		Intent logo = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), logo.getComponent().getClassName());
		assertEquals(CommonDefine.START_REASON_SHOW_LOGO, logo.getIntExtra(CommonDefine.ACTIVITY_START_REASON, 0));
		// Stopping and then restarting is a trip to the background, and it brings the ad screen.
		controller.pause().stop();
		controller.restart().resume();
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(CommonDefine.START_REASON_SHOW_AD, ad.getIntExtra(CommonDefine.ACTIVITY_START_REASON, 0));

		chooseGrid(activity, 0);
		// An empty cell opens the gallery with ACTION_GET_CONTENT. Coming back from that trip
		// starts nothing.
		tap(CollageState.collageView, 360, 360);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
		controller.pause().stop();
		controller.restart().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The gallery exemption covers only one return; the following background trip shows the ad
		// screen again.
		controller.pause().stop();
		controller.restart().resume();
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	/** Ads: once consent is stored, one banner shows in its container (not one per consent path) and the dialog ad sits in the exit dialog. */
	@Test
	public void adsShowOnceInBannerAndInExitDialog() {
		// One full run before this one, so the second start finds consent already stored.
		startApp().pause().stop().destroy();
		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		// A second of looper time lets the ad setup callbacks run before the containers are
		// checked.
		pass(1000);
		// The banner container is looked up by a numeric resource id. It must hold exactly one
		// child, a visible AdView.
		LinearLayout banner = activity.findViewById(2131230951);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
		// This editor is still on the grid picker, so back opens the exit dialog, whose ad slot
		// must also hold exactly one visible AdView.
		back(activity);
		ViewGroup dialogAd = ShadowDialog.getLatestDialog().findViewById(R.id.adDialogLayout);
		assertEquals(1, dialogAd.getChildCount());
		assertTrue(dialogAd.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, dialogAd.getChildAt(0).getVisibility());
		controller.pause().stop().destroy();
	}
}
