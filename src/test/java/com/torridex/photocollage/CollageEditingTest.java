/*
 * Robolectric tests that drive MainActivity as a user would, through AppTestSupport: start the
 * app, pick a grid, fill cells by answering the gallery request, use the image menu, run the image
 * editor and feed its result back, and send one- and two-finger gestures. Checks read the shared
 * CollageState fields, each cell's RelativeLayout margins and the scale, angle and translation of
 * its image matrix. setUp resets the CollageState fields the tests depend on, and the helpers at
 * the end find pager pages, cells and buttons and build multi-pointer events.
 */
package com.torridex.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grid picker, grid editor cells, gallery fill, image menu, editor round trip and gestures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestSupport.ShadowOsDup.class)
public class CollageEditingTest {
	/**
	 * Button k on each picker page; the first test expects page p to tag button k with p * 12 + k,
	 * so page 2, button 5 carries 29.
	 */
	private static final int[] GRID_BUTTONS = {
			R.id.grid_picker_item1, R.id.grid_picker_item2, R.id.grid_picker_item3, R.id.grid_picker_item4,
			R.id.grid_picker_item5, R.id.grid_picker_item6, R.id.grid_picker_item7, R.id.grid_picker_item8,
			R.id.grid_picker_item9, R.id.grid_picker_item10, R.id.grid_picker_item11, R.id.grid_picker_item12};
	/**
	 * Hard-coded numeric view ids looked up like the R.id constants; they only match while the
	 * generated resource ids stay the same.
	 */
	private static final int MAIN_MENU = 2131230957;
	private static final int LEFT_ARROW = 2131231025;
	private static final int RIGHT_ARROW = 2131231026;
	/** The 720 px collage square centred in the 720x1280 screen. */
	private static final int EDITOR_LEFT = 0;
	/**
	 * The screen is 720 wide, so the square starts at x 0, and (1280 - 720) / 2 = 280 gives its
	 * top; tap coordinates inside the editor are shifted by these to get screen positions.
	 */
	private static final int EDITOR_TOP = 280;

	/**
	 * Holds the JPEGs that galleryImage writes, and is emptied after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		// These fields are static and outlive an activity, so they are cleared before the app
		// starts to keep one test's grid, selection and Uris out of the next.
		CollageState.gridIndex = -1;
		CollageState.selectedIndex = -1;
		Arrays.fill(CollageState.imageUris, null);
		// startApp pauses frames and lets 100 ms pass, so the first screen is laid out when main
		// is read.
		controller = AppTestSupport.startApp();
		main = controller.get();
	}

	@After
	public void tearDown() {
		// Takes the activity through pause, stop and destroy so each test ends with no live
		// activity.
		controller.pause().stop().destroy();
	}

	/** Job start: the grid picker with 4 pages of 12 tagged grids, its indicator, and the logo request. */
	@Test
	public void startShowsGridPickerAndAsksForLogo() {
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GridPickerFragment);
		ViewPager pager = main.findViewById(R.id.view_pager);
		// Four pages of twelve give tags 0 to 47.
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			View tab = page(pager, page);
			for (int k = 0; k < 12; k++) {
				ImageButton button = tab.findViewById(GRID_BUTTONS[k]);
				assertEquals(page * 12 + k, button.getTag());
				assertNotNull(button.getDrawable());
			}
		}
		CirclePageIndicator indicator = main.findViewById(R.id.titles);
		indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float radius = 4 * main.getResources().getDisplayMetrics().density;
		// For 4 pages, 11 radii is 4 dot diameters of 2r plus 3 gaps of r, plus the padding.
		assertEquals(indicator.getPaddingLeft() + indicator.getPaddingRight() + (int) Math.ceil(11 * radius),
				indicator.getMeasuredWidth());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSettings).getVisibility());

		// MainApplication starts StartActivity with the logo reason the first time an activity
		// starts in the process.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(CommonDefine.START_REASON_SHOW_LOGO,
				started.getIntExtra(CommonDefine.ACTIVITY_START_REASON, -1));
	}

	/** Job pick a grid: a real grid button builds that grid's cells and shows the hint and tools. */
	@Test
	public void pickingAGridShowsItsCellsHintAndTools() {
		ViewPager pager = main.findViewById(R.id.view_pager);
		// Button 3 of page 0 carries tag 3, so grid 3 is built.
		page(pager, 0).findViewById(GRID_BUTTONS[3]).performClick();
		View hint = main.findViewById(R.id.hintArrow);
		// The hint is still hidden right after the click and only shows once 100 ms have passed.
		assertEquals(View.INVISIBLE, hint.getVisibility());
		AppTestSupport.pass(100);

		CollageView editor = CollageState.collageView;
		assertSame(main.findViewById(R.id.gridContainer), editor.getParent());
		List<MaskedImageView> cells = cells(editor);
		assertEquals(GridImageInfo.getImagesOfGrid(3).size(), cells.size());
		// Grid 3 stacks cells 0 and 1 on the left and gives cell 2 the right side; cell 0 spans x
		// 14 to 720 - 367 = 353, cell 2 starts at 367, leaving a 14 px gap equal to the outer
		// margin.
		assertMargins(cells.get(0), 14, 14, 367, 367);
		assertMargins(cells.get(1), 14, 367, 367, 14);
		assertMargins(cells.get(2), 367, 14, 14, 14);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The arrow sits below the first cell's centre, pointing up at it, inside the cell.
		View first = cells.get(0);
		// Cell bounds are inside the editor, so EDITOR_LEFT shifts them to screen x; one pixel of
		// slack allows for rounding.
		assertEquals(EDITOR_LEFT + (first.getLeft() + first.getRight()) / 2f, hint.getX() + hint.getWidth() / 2f, 1);
		assertTrue(hint.getY() > EDITOR_TOP + (first.getTop() + first.getBottom()) / 2f);
		assertTrue(hint.getY() < EDITOR_TOP + first.getBottom());
		assertEquals(View.VISIBLE, main.findViewById(MAIN_MENU).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gridToolbar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnSettings).getVisibility());
	}

	/** Job fill a cell: the gallery is asked, its image is sampled to the budget, turned by EXIF, and the hint ends. */
	@Test
	public void fillingACellSamplesAndTurnsTheGalleryImage() throws Exception {
		// Grid 1 has two cells side by side, so x 180 hits the left one and x 540 the right one at
		// y 360.
		CollageView editor = AppTestSupport.chooseGrid(main, 1);
		Uri uri = AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 1600, 1200, 6);
		ShadowActivity.IntentForResult request = fill(editor, 180, 360, uri);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		// 2 is the request code of the gallery pick; the editor uses 3.
		assertEquals(2, request.requestCode);

		Bitmap bitmap = CollageState.cachedBitmaps[0];
		assertEquals(600, bitmap.getWidth());
		// The 1600x1200 image exceeds the 800x800 budget, so it is halved to 800x600, and EXIF
		// orientation 6 turns it a quarter to 600x800.
		assertEquals(800, bitmap.getHeight());
		assertSame(bitmap, shown(cells(editor).get(0)));
		// Only the tapped slot is filled; the other cell stays empty.
		assertNull(CollageState.cachedBitmaps[1]);
		assertNull(shown(cells(editor).get(1)));
		assertEquals(uri, CollageState.imageUris[0]);
		assertFalse(PromptPreferences.isFingerPromptEnabled(main));
		View hint = main.findViewById(R.id.hintArrow);
		assertEquals(View.GONE, hint.getVisibility());
		// Picking another grid after the first fill does not bring the hint back, even after 500
		// ms.
		AppTestSupport.chooseGrid(main, 2);
		AppTestSupport.pass(500);
		assertEquals(View.GONE, hint.getVisibility());
	}

	/** Sampling keeps size 1 up to the budget (800x800 exactly) and EXIF 8 turns a quarter the other way. */
	@Test
	public void smallImagesKeepTheirSize() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 1);
		fill(editor, 180, 360, AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 800, 800, 1));
		fill(editor, 540, 360, AppTestSupport.galleryImage(folder.getRoot(), "b.jpg", 640, 480, 8));
		// 800x800 equals the budget, so it keeps size 1 and is not halved.
		assertEquals(800, CollageState.cachedBitmaps[0].getWidth());
		assertEquals(800, CollageState.cachedBitmaps[0].getHeight());
		assertEquals(480, CollageState.cachedBitmaps[1].getWidth());
		// 640x480 fits the budget unsampled, and EXIF 8 turns it a quarter to 480x640.
		assertEquals(640, CollageState.cachedBitmaps[1].getHeight());
	}

	/** A cancelled gallery pick fills nothing, and taps reported outside the slots open no menu. */
	@Test
	public void cancelledPickAndOutOfRangeTapsChangeNothing() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 1);
		Uri uri = AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 400, 300, 1);
		AppTestSupport.tap(editor, 180, 360);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The result carries a Uri but is RESULT_CANCELED, and that alone must leave slot 0 empty.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent().setData(uri));
		AppTestSupport.pass(100);
		assertNull(CollageState.cachedBitmaps[0]);
		assertNull(CollageState.imageUris[0]);
		assertNull(shown(cells(editor).get(0)));

		// -1 and 15 lie just outside slots 0..14; neither opens the menu or changes the selection,
		// which stays 0 from the tap above.
		main.onImageTapped(-1, new Point(10, 10));
		main.onImageTapped(CollageState.cachedBitmaps.length, new Point(10, 10));
		assertEquals(View.GONE, main.findViewById(R.id.menuImage).getVisibility());
		assertEquals(0, CollageState.selectedIndex);
	}

	/** Job image menu: placed beside the tap with the arrow that fits; replace, delete and cancel. */
	@Test
	public void imageMenuReplacesDeletesAndCancels() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 1);
		fill(editor, 180, 360, AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 400, 300, 1));
		fill(editor, 540, 360, AppTestSupport.galleryImage(folder.getRoot(), "b.jpg", 400, 300, 1));
		View menu = main.findViewById(R.id.menuImage);
		Bitmap first = CollageState.cachedBitmaps[0];
		Bitmap second = CollageState.cachedBitmaps[1];

		// A tap near the top-left corner opens the menu to the right of the tap, with the left
		// arrow, at the tap's screen position.
		AppTestSupport.tap(editor, 20, 40);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(0, CollageState.selectedIndex);
		assertEquals(View.VISIBLE, menu.findViewById(LEFT_ARROW).getVisibility());
		assertEquals(View.GONE, menu.findViewById(RIGHT_ARROW).getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		assertEquals(EDITOR_LEFT + 20, params.leftMargin);
		assertEquals(EDITOR_TOP + 40, params.topMargin);
		main.findViewById(R.id.btnCancelImage).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertSame(first, CollageState.cachedBitmaps[0]);

		AppTestSupport.tap(editor, 700, 700);
		assertEquals(1, CollageState.selectedIndex);
		assertEquals(View.GONE, menu.findViewById(LEFT_ARROW).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(RIGHT_ARROW).getVisibility());
		params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		// Near the right edge the menu flips left of the tap: 700 - 250 puts a 250 px wide menu so
		// that its right edge, and its right arrow, end at x 700.
		assertEquals(EDITOR_LEFT + 700 - 250, params.leftMargin);
		assertEquals(EDITOR_TOP + 700, params.topMargin);
		// Laid out, the whole menu is on screen and its arrow ends at the tap.
		AppTestSupport.pass(100);
		assertEquals(EDITOR_LEFT + 700, menu.getRight());
		assertTrue(menu.getBottom() <= ((View) menu.getParent()).getHeight());
		// Replace hides the menu and asks the gallery again for the selected slot 1.
		main.findViewById(R.id.btnReplaceImage).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		Uri replacement = AppTestSupport.galleryImage(folder.getRoot(), "c.jpg", 200, 100, 1);
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(replacement));
		AppTestSupport.pass(100);
		assertEquals(200, CollageState.cachedBitmaps[1].getWidth());
		assertSame(CollageState.cachedBitmaps[1], shown(cells(editor).get(1)));
		// The replaced bitmap is recycled once the new 200x100 image takes its slot.
		assertTrue(second.isRecycled());
		assertEquals(replacement, CollageState.imageUris[1]);

		AppTestSupport.tap(editor, 20, 40);
		// Delete clears slot 0's Uri and bitmap, empties the cell and recycles the old bitmap.
		main.findViewById(R.id.btnDeleteImage).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertNull(CollageState.cachedBitmaps[0]);
		assertNull(CollageState.imageUris[0]);
		assertNull(shown(cells(editor).get(0)));
		assertTrue(first.isRecycled());
	}

	/** Job edit: the real editor turns the photo and its result replaces the cell's image. */
	@Test
	public void editedImageReplacesTheCell() throws Exception {
		// Grid 0 has a single cell, so the taps at 360, 360 all land on it.
		CollageView editor = AppTestSupport.chooseGrid(main, 0);
		Uri uri = AppTestSupport.galleryImage(folder.getRoot(), "e.jpg", 1600, 1200, 1);
		fill(editor, 360, 360, uri);
		Bitmap before = CollageState.cachedBitmaps[0];
		// 1600x1200 with EXIF 1 is only halved, to 800x600.
		assertEquals(800, before.getWidth());

		ShadowActivity.IntentForResult request = startEditor(editor);
		// 3 is the editor's request code, separate from the gallery's 2.
		assertEquals(3, request.requestCode);
		assertEquals(EditImageActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.menuImage).getVisibility());
		EditImageActivity edit = runEditor(request.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(main).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppTestSupport.pass(100);

		Bitmap after = CollageState.cachedBitmaps[0];
		// One Rotate in the editor turns 800x600 into 600x800.
		assertEquals(600, after.getWidth());
		assertEquals(800, after.getHeight());
		assertSame(after, shown(cells(editor).get(0)));
		assertTrue(before.isRecycled());
		// The edit changes the bitmap but keeps the slot's gallery Uri.
		assertEquals(uri, CollageState.imageUris[0]);
	}

	/** An editor result that is cancelled or not marked image_is_edit leaves the cell as it was. */
	@Test
	public void unmarkedOrCancelledEditChangesNothing() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 0);
		fill(editor, 360, 360, AppTestSupport.galleryImage(folder.getRoot(), "e.jpg", 1600, 1200, 1));
		Bitmap before = CollageState.cachedBitmaps[0];

		ShadowActivity.IntentForResult request = startEditor(editor);
		EditImageActivity edit = runEditor(request.intent);
		// The editor's own result intent, sent back as cancelled, must be ignored.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(edit).getResultIntent());
		AppTestSupport.pass(100);
		assertSame(before, CollageState.cachedBitmaps[0]);

		request = startEditor(editor);
		runEditor(request.intent);
		// RESULT_OK without image_is_edit set to true must also be ignored, and the old bitmap
		// stays in use, not recycled.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("image_is_edit", false));
		AppTestSupport.pass(100);
		assertSame(before, CollageState.cachedBitmaps[0]);
		assertFalse(before.isRecycled());
		assertSame(before, shown(cells(editor).get(0)));
	}

	/** Job gestures: one finger pans, spreading fingers zoom, turning fingers rotate the photo. */
	@Test
	public void fingersPanZoomAndTurnThePhoto() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 0);
		fill(editor, 360, 360, AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 400, 300, 1));
		MaskedImageView cell = cells(editor).get(0);
		float[] start = values(cell);
		float fit = scale(start);

		// A 30, 20 drag moves the translation by exactly that and leaves the scale alone.
		AppTestSupport.drag(editor, 100, 100, 130, 120);
		float[] panned = values(cell);
		assertEquals(start[Matrix.MTRANS_X] + 30, panned[Matrix.MTRANS_X], 0.01f);
		assertEquals(start[Matrix.MTRANS_Y] + 20, panned[Matrix.MTRANS_Y], 0.01f);
		assertEquals(fit, scale(panned), 1e-4f);

		// The second finger moves from 50 px to 100 px from the first along y 146, so the distance
		// doubles and the direction stays at 0 degrees.
		twoFingers(editor, 100, 146, 150, 146, 200, 146);
		assertEquals(2 * fit, scale(values(cell)), 1e-4f);
		assertEquals(0, angle(values(cell)), 0.01f);

		// The finger vector turns from (50, 0) to (0, -50): same length, so scale stays at 2x, and
		// atan2 gives -90 degrees.
		twoFingers(editor, 146, 146, 196, 146, 146, 96);
		assertEquals(2 * fit, scale(values(cell)), 1e-4f);
		assertEquals(-90, angle(values(cell)), 0.01f);
	}

	/** Zoom keeps the accumulated scale within [0.01, 100]. */
	@Test
	public void zoomIsClamped() throws Exception {
		CollageView editor = AppTestSupport.chooseGrid(main, 0);
		fill(editor, 360, 360, AppTestSupport.galleryImage(folder.getRoot(), "a.jpg", 400, 300, 1));
		MaskedImageView cell = cells(editor).get(0);
		float fit = scale(values(cell));

		// Spreading from 10 px to 2000 px asks for 200x, which is held at 100x the fitted scale.
		twoFingers(editor, 146, 146, 156, 146, 2146, 146);
		assertEquals(100f, scale(values(cell)) / fit, 1e-3f);
		for (int i = 0; i < 3; i++) {
			// Each pinch from 1000 px to 10 px asks for 0.01x: 100 becomes 1, then 0.01, and the
			// third would give 0.0001 but is held at 0.01.
			twoFingers(editor, 146, 146, 1146, 146, 156, 146);
		}
		assertEquals(0.01f, scale(values(cell)) / fit, 1e-5f);
	}

	/** Job dividers: column and row lines move by the drag's delta and the cells re-lay around them. */
	@Test
	public void draggingDividersReLaysTheCells() {
		CollageView editor = AppTestSupport.chooseGrid(main, 3);
		List<MaskedImageView> cells = cells(editor);

		// A drag at x 170 crossing the row divider between cells 0 and 1 moves it up by 60: cell
		// 0's bottom margin grows from 367 to 427 and cell 1's top margin shrinks to 307.
		AppTestSupport.drag(editor, 170, 370, 170, 310);
		assertMargins(cells.get(0), 14, 14, 367, 427);
		assertMargins(cells.get(1), 14, 307, 367, 14);
		assertMargins(cells.get(2), 367, 14, 14, 14);

		// A drag at y 600 moves the column divider right by 60: the left cells' right margins drop
		// to 307 and cell 2's left margin grows to 427.
		AppTestSupport.drag(editor, 350, 600, 410, 600);
		assertMargins(cells.get(0), 14, 14, 307, 427);
		assertMargins(cells.get(1), 14, 307, 307, 14);
		assertMargins(cells.get(2), 427, 14, 14, 14);
	}

	/**
	 * Jumps to the page without animation, then returns the child whose left edge equals the
	 * pager's scroll position, that is the page in view; child order alone does not tell which
	 * page a child holds.
	 */
	private static View page(ViewPager pager, int page) {
		pager.setCurrentItem(page, false);
		AppTestSupport.pass(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getScrollX()) return child;
		}
		throw new AssertionError("page " + page + " not shown");
	}

	/**
	 * Collects MaskedImageViews depth-first in child order; the tests rely on that order to match
	 * cell indexes.
	 */
	private static List<MaskedImageView> cells(View view) {
		List<MaskedImageView> found = new ArrayList<>();
		if (view instanceof MaskedImageView) {
			found.add((MaskedImageView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) found.addAll(cells(group.getChildAt(i)));
		}
		return found;
	}

	/**
	 * Compares all four margins at once, in left, top, right, bottom order, so a failure shows the
	 * whole set.
	 */
	private static void assertMargins(View cell, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
		assertEquals(Arrays.asList(left, top, right, bottom),
				Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
	}

	/**
	 * Null when the cell shows no image, which the tests treat as an empty cell.
	 */
	private static Bitmap shown(MaskedImageView cell) {
		return cell.getDrawable() == null ? null : ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	/** A file Uri: without --add-opens java.base/java.io the editor stand-in cannot open a content Uri here. */
	/** Taps an empty cell and answers the gallery request with uri. */
	private ShadowActivity.IntentForResult fill(CollageView editor, float x, float y, Uri uri) {
		// Tapping an empty cell starts the gallery request that is answered next.
		AppTestSupport.tap(editor, x, y);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		AppTestSupport.pass(100);
		return request;
	}

	/**
	 * Taps the editor centre to open the image menu for the cell there, then presses Edit; the
	 * editor request is returned.
	 */
	private ShadowActivity.IntentForResult startEditor(CollageView editor) {
		AppTestSupport.tap(editor, 360, 360);
		main.findViewById(R.id.btnEditImage).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Runs the image editor on intent: one Rotate, then Save. */
	private static EditImageActivity runEditor(Intent intent) {
		// Setting up the editor with the request's intent gives it the image to open.
		EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
		View content = edit.findViewById(android.R.id.content);
		button(content, "Rotate").performClick();
		button(content, "Save").performClick();
		// Save must finish the editor so its result code and intent can be read.
		assertTrue(edit.isFinishing());
		return edit;
	}

	/**
	 * Depth-first search for a Button whose text is exactly text; null when none matches.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = button(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** First finger down at (x0, y0), second at (x1, y1), second moves to (x2, y2), both lift. */
	private static void twoFingers(View view, float x0, float y0, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		// Shifting 1 into the pointer-index bits marks the second pointer, index 1, as the one
		// going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(AppTestSupport.event(MotionEvent.ACTION_DOWN, x0, y0));
		view.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_DOWN | second, x0, y0, x1, y1));
		view.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_MOVE, x0, y0, x2, y2));
		view.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_UP | second, x0, y0, x2, y2));
		view.dispatchTouchEvent(AppTestSupport.event(MotionEvent.ACTION_UP, x0, y0));
		// 500 ms pass so the gesture's effects and any tap timeouts settle before the next step.
		AppTestSupport.pass(500);
	}

	/**
	 * Builds a two-finger event with pointer ids 0 and 1; the first pair of coordinates belongs to
	 * pointer 0.
	 */
	private static MotionEvent pointers(long down, int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] at = {{x0, y0}, {x1, y1}};
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[i][0];
			coords[i].y = at[i][1];
		}
		// Every event shares one down time, so they read as one gesture.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float[] values(MaskedImageView cell) {
		float[] values = new float[9];
		cell.getImageMatrix().getValues(values);
		return values;
	}

	private static float scale(float[] values) {
		// For scale s and angle a the matrix holds s cos a and s sin a in these slots, so their
		// hypot gives s whatever the rotation.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	private static float angle(float[] values) {
		// atan2 of the same two slots gives a in degrees, for example -90 after the turning
		// gesture.
		return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
	}
}
