/*
 * Robolectric tests for the style, sticker and text tool screens of a two-cell grid, rendered with
 * native graphics so that drawn pixels can be checked. setUp resets two static CollageState
 * fields, starts the app, chooses grid 1 and empties the queue of started intents. Tests open a
 * tool by its main-menu label, move sliders by calling their listener as a user drag would, click
 * buttons, and then check the static CollageState fields, the collage's child views (0 background,
 * 1 cells, 2 frame layer) and rendered bitmaps. The helpers compare colours channel by channel
 * with a tolerance and map sticker-local points to collage coordinates for touch events.
 */
package com.torridex.photocollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntSupplier;

import static com.torridex.photocollage.AppTestSupport.chooseGrid;
import static com.torridex.photocollage.AppTestSupport.drag;
import static com.torridex.photocollage.AppTestSupport.event;
import static com.torridex.photocollage.AppTestSupport.pass;
import static com.torridex.photocollage.AppTestSupport.startApp;
import static com.torridex.photocollage.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The style, sticker and text tools, opened from the main menu of a chosen two-cell grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolScreensTest {
	/**
	 * Created in setUp and destroyed in tearDown, so each test gets a fresh activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// CollageState fields are static and outlive a test. Resetting the corner radius and the
		// selected text stops one test's leftover values from changing the next test's results.
		CollageState.cornerRadius = 0f;
		CollageState.selectedText = null;
		controller = startApp();
		activity = controller.get();
		chooseGrid(activity, 1);
		// Empties the queue of every intent started so far, so each test sees only the intents it
		// causes itself.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Style job: sliders, colour, pattern, frame, ratios, back and share. */
	@Test
	public void styleToolRestylesTheCollage() throws Exception {
		CollageView editor = CollageState.collageView;
		openTool(R.string.menu_style);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CollageEditorFragment);

		// The margin is borderRatio times the 720-pixel collage side. For example, 0.02 × 720 =
		// 14.4 gives 14, and after slide 40, 0.1 × 720 = 72.
		assertEquals(14, cellParams(0).leftMargin);
		slide(R.id.thicknessSeekBar, 40);
		assertEquals(0.1f, CollageState.borderRatio, 1e-6);
		assertEquals(72, cellParams(0).leftMargin);

		ViewGroup cells = (ViewGroup) editor.getChildAt(1);
		for (int i = 0; i < cells.getChildCount(); i++) {
			// Solid red images fill every cell, so the rounded corners show up as transparent
			// pixels against the red.
			editor.setImageAt(solid(Color.RED), i);
		}
		pass(100);
		slide(R.id.cornerRadiusSeekBar, 50);
		// Corner slider 50 gives a radius of 180. The pixel at (1, 1) is then cut away while the
		// centre stays red.
		assertEquals(180f, CollageState.cornerRadius, 1e-3);
		for (int i = 0; i < cells.getChildCount(); i++) {
			Bitmap cell = drawn(cells.getChildAt(i));
			assertEquals(0, Color.alpha(cell.getPixel(1, 1)));
			assertEquals(Color.RED, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
		}

		View background = editor.getChildAt(0);
		click(R.id.colorTabButton);
		pass(100);
		// The colour bar spans seven 256-step segments, 0 to 1791. Progress 300 is 44 steps into
		// the blue-to-green segment, which gives rgb(0, 44, 212).
		assertEquals(1791, bar(R.id.colorSeekBar).getMax());
		int[][] samples = {{0, Color.BLACK}, {255, Color.BLUE}, {300, Color.rgb(0, 44, 212)}, {1791, Color.WHITE}};
		for (int[] sample : samples) {
			slide(R.id.colorSeekBar, sample[0]);
			assertEquals(sample[1], ((ColorDrawable) background.getBackground()).getColor());
			assertEquals(sample[1], CollageState.backgroundColor);
		}

		ViewGroup patterns = row(R.id.backgroundTabScroll);
		assertEquals(51, patterns.getChildCount());
		for (int i = 0; i < patterns.getChildCount(); i++) {
			patterns.getChildAt(i).performClick();
			// selectedIndex stores the drawable resource id of grid_bg_i, not the position i.
			assertEquals(activity.getResources().getIdentifier("grid_bg_" + i, "drawable", activity.getPackageName()), CollageState.selectedIndex);
		}
		patterns.getChildAt(7).performClick();
		BitmapDrawable pattern = (BitmapDrawable) background.getBackground();
		assertTrue(pattern.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.grid_bg_7)));
		assertEquals(Shader.TileMode.REPEAT, pattern.getTileModeX());
		// With a pattern chosen, the stored background colour is -1. Pattern 7 is tiled with
		// REPEAT, not stretched.
		assertEquals(-1, CollageState.backgroundColor);

		click(R.id.frameTabButton);
		ViewGroup frames = row(R.id.frameTabScroll);
		assertEquals(24, frames.getChildCount());
		frames.getChildAt(5).performClick();
		assertEquals(5, CollageState.borderIndex);
		Bitmap frame = ((BitmapDrawable) editor.getChildAt(2).getBackground()).getBitmap();
		// The frame layer shows the frame/frame_5.png asset unchanged, and its position is stored
		// in borderIndex.
		assertTrue(frame.sameAs(BitmapFactory.decodeStream(activity.getAssets().open("frame/frame_5.png"))));

		click(R.id.sizeTabButton);
		// Every ratio keeps its longer side at 720. For example, 16:9 gives 720 × 9 / 16 = 405,
		// and 2:3 gives 480 × 720.
		int[][] ratios = {{R.id.ratio43Button, 720, 540}, {R.id.ratio34Button, 540, 720}, {R.id.ratio23Button, 480, 720},
				{R.id.ratio32Button, 720, 480}, {R.id.ratio169Button, 720, 405}, {R.id.ratio916Button, 405, 720},
				{R.id.squareRatioButton, 720, 720}};
		for (int[] ratio : ratios) {
			click(ratio[0]);
			assertEquals(ratio[1], editor.getLayoutParams().width);
			assertEquals(ratio[2], editor.getLayoutParams().height);
		}
		// Leaving the collage at 3:2 (720 × 480) makes the export 960 × 640, because the longer
		// side is scaled to 960 and 480 × 960 / 720 = 640.
		click(R.id.ratio32Button);

		click(R.id.backButton);
		assertBackInEditor();

		openTool(R.string.menu_style);
		click(R.id.exportButton);
		pass(100);
		assertSharedSavedCollage(960, 640);
	}

	/** Colour rule: each 256-step segment blends two gradient stops, so the colour never jumps. */
	@Test
	public void colourSlidersBlendSmoothlyAcrossSegmentBoundaries() {
		openTool(R.string.menu_style);
		click(R.id.colorTabButton);
		pass(100);
		View background = CollageState.collageView.getChildAt(0);
		// The background colour bar and the text hue bar run the same gradient, so both are
		// checked with the same rule.
		assertSmoothGradient(R.id.colorSeekBar, () -> ((ColorDrawable) background.getBackground()).getColor());

		click(R.id.backButton);
		openTool(R.string.menu_text);
		click(R.id.button_text_color);
		pass(100);
		StickerView preview = preview();
		assertSmoothGradient(R.id.seekBar_hue, preview::getTextColor);
	}

	/** The style sliders reopen at the thickness and corner radius the user left them at. */
	@Test
	public void styleSlidersReopenAtStoredValues() {
		openTool(R.string.menu_style);
		slide(R.id.thicknessSeekBar, 53);
		slide(R.id.cornerRadiusSeekBar, 93);
		click(R.id.backButton);
		openTool(R.string.menu_style);
		// The bars reopen at their stored progress; they do not fall back to 8 and 0.
		assertEquals(53, bar(R.id.thicknessSeekBar).getProgress());
		assertEquals(93, bar(R.id.cornerRadiusSeekBar).getProgress());
	}

	/** Reset restores only the visible tab's settings. */
	@Test
	public void resetRestoresOnlyTheVisibleTab() {
		CollageView editor = CollageState.collageView;
		View background = editor.getChildAt(0);
		View frameLayer = editor.getChildAt(2);
		openTool(R.string.menu_style);
		slide(R.id.thicknessSeekBar, 40);
		slide(R.id.cornerRadiusSeekBar, 50);
		click(R.id.frameTabButton);
		row(R.id.frameTabScroll).getChildAt(3).performClick();
		click(R.id.sizeTabButton);
		click(R.id.ratio169Button);
		click(R.id.colorTabButton);
		pass(100);
		slide(R.id.colorSeekBar, 300);

		// On the colour tab, Reset clears the background colour and puts the bar back to 0.
		click(R.id.resetButton);
		assertNull(background.getBackground());
		assertEquals(0, bar(R.id.colorSeekBar).getProgress());
		row(R.id.backgroundTabScroll).getChildAt(4).performClick();
		// The pattern is reset too, and selectedIndex becomes -1, but the frame, the 16:9 height
		// and the 0.1 border are left alone.
		click(R.id.resetButton);
		assertNull(background.getBackground());
		assertEquals(-1, CollageState.selectedIndex);
		assertNotNull(frameLayer.getBackground());
		assertEquals(405, editor.getLayoutParams().height);
		assertEquals(0.1f, CollageState.borderRatio, 1e-6);

		row(R.id.backgroundTabScroll).getChildAt(4).performClick();
		click(R.id.frameTabButton);
		// On the frame tab, Reset clears only the frame layer. The pattern, the height and the 180
		// radius stay.
		click(R.id.resetButton);
		assertNull(frameLayer.getBackground());
		assertNotNull(background.getBackground());
		assertEquals(405, editor.getLayoutParams().height);
		assertEquals(180f, CollageState.cornerRadius, 1e-3);

		click(R.id.borderTabButton);
		// On the border tab, Reset sets the ratio to 0.02 and the radius to 0, which puts the bars
		// at 8 and 0.
		click(R.id.resetButton);
		assertEquals(0.02f, CollageState.borderRatio, 1e-6);
		assertEquals(0f, CollageState.cornerRadius, 0);
		assertEquals(8, bar(R.id.thicknessSeekBar).getProgress());
		assertEquals(0, bar(R.id.cornerRadiusSeekBar).getProgress());
		assertEquals(405, editor.getLayoutParams().height);
		assertNotNull(background.getBackground());

		click(R.id.sizeTabButton);
		// On the size tab, Reset makes the collage square again at 720 × 720 and keeps the
		// background.
		click(R.id.resetButton);
		assertEquals(720, editor.getLayoutParams().width);
		assertEquals(720, editor.getLayoutParams().height);
		assertNotNull(background.getBackground());
	}

	/** Sticker job: add from a group, move, scale and turn by the handle, delete by the icon, back and save. */
	@Test
	public void stickerToolPlacesAndHandlesStickers() throws Exception {
		openTool(R.string.menu_sticker);
		assertTrue(CollageState.currentFragment instanceof StickerViewFragment);
		ViewGroup groups = row(R.id.sticker_group_buttons);
		assertEquals(7, groups.getChildCount());
		groups.getChildAt(2).performClick();
		// Choosing group 2 selects its button, deselects group 0 and fills the item row with that
		// group's 12 stickers.
		assertTrue(groups.getChildAt(2).isSelected());
		assertFalse(groups.getChildAt(0).isSelected());
		ViewGroup items = row(R.id.one_sticker_group_buttons);
		assertEquals(12, items.getChildCount());
		items.getChildAt(5).performClick();
		pass(100);

		RelativeLayout layer = CollageState.stickerLayer;
		assertEquals(1, layer.getChildCount());
		StickerView sticker = (StickerView) layer.getChildAt(0);
		assertTrue(sticker.isActive());
		assertEquals(0.5f, sticker.getScaleX(), 0);
		assertEquals(0.5f, sticker.getScaleY(), 0);
		// Item 5 of group 2 shows the sticker/sticker_2_5.png asset. A new sticker starts active
		// at half scale.
		assertShowsAsset(sticker, "sticker/sticker_2_5.png");

		float x = sticker.getX(), y = sticker.getY();
		float[] middle = onCollage(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
		// Dragging from the middle by (+30, -20) moves the sticker by the same amount, within 1
		// pixel.
		drag(CollageState.collageView, middle[0], middle[1], middle[0] + 30, middle[1] - 20);
		assertEquals(x + 30, sticker.getX(), 1);
		assertEquals(y - 20, sticker.getY(), 1);

		// The point 20 pixels in from the bottom-right corner is the handle. Dragging it scales
		// both axes equally and turns the sticker, and adds no new sticker.
		float[] handle = onCollage(sticker, sticker.getWidth() - 20, sticker.getHeight() - 20);
		drag(CollageState.collageView, handle[0], handle[1], handle[0] + 30, handle[1]);
		assertTrue(sticker.getScaleX() > 0.5f);
		assertEquals(sticker.getScaleX(), sticker.getScaleY(), 0);
		assertTrue(sticker.getRotation() != 0f);
		assertEquals(1, layer.getChildCount());
		float scale = sticker.getScaleX(), rotation = sticker.getRotation();
		float[] centre = onCollage(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
		handle = onCollage(sticker, sticker.getWidth() - 20, sticker.getHeight() - 20);
		// The handle moves to its offset from the centre rotated by a quarter turn: (dx, dy)
		// becomes (-dy, dx), which turns right into down, so on screen it is clockwise. The
		// distance stays the same, so the scale should not change.
		drag(CollageState.collageView, handle[0], handle[1], centre[0] - (handle[1] - centre[1]), centre[1] + (handle[0] - centre[0]));
		// Reducing the difference with (d % 360 + 360) % 360 brings a negative difference into 0
		// to 360 before it is compared with 90.
		assertEquals("a quarter turn about the centre", 90, ((sticker.getRotation() - rotation) % 360 + 360) % 360, 1);
		assertEquals(scale, sticker.getScaleX(), 0.01f);

		float[] icon = onCollage(sticker, 20, 20);
		// Touching the icon 20 pixels in from the top-left corner deletes the sticker on
		// ACTION_DOWN alone.
		CollageState.collageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, icon[0], icon[1]));
		assertEquals(0, layer.getChildCount());

		click(R.id.btn_sticker_fragment_back);
		assertBackInEditor();
		openTool(R.string.menu_sticker);
		click(R.id.btn_sticker_save);
		pass(100);
		assertSharedSavedCollage(960, 960);
	}

	/** The opacity slider changes active stickers only, and a new sticker takes the slider's opacity. */
	@Test
	public void stickerOpacityAppliesToActiveStickersOnly() {
		openTool(R.string.menu_sticker);
		ViewGroup items = row(R.id.one_sticker_group_buttons);
		items.getChildAt(0).performClick();
		// Adding the second sticker deactivates the first one.
		items.getChildAt(1).performClick();
		RelativeLayout layer = CollageState.stickerLayer;
		StickerView first = (StickerView) layer.getChildAt(0);
		StickerView second = (StickerView) layer.getChildAt(1);
		assertFalse(first.isActive());
		// Slider 40 gives alpha 0.4 to the active second sticker, while the inactive first one
		// stays at 1.
		slide(R.id.sticker_opacity_seekbar, 40);
		assertEquals(1f, first.getAlpha(), 0);
		assertEquals(0.4f, second.getAlpha(), 1e-6);

		// The third sticker takes the slider's current 0.4, and adding it deactivates the second.
		items.getChildAt(2).performClick();
		StickerView third = (StickerView) layer.getChildAt(2);
		assertEquals(0.4f, third.getAlpha(), 1e-6);
		assertFalse(second.isActive());

		tap(CollageState.collageView, 20, 20);
		assertFalse(third.isActive());
		// With no sticker active, moving the slider to 70 changes nothing.
		slide(R.id.sticker_opacity_seekbar, 70);
		assertEquals(1f, first.getAlpha(), 0);
		assertEquals(0.4f, second.getAlpha(), 1e-6);
		assertEquals(0.4f, third.getAlpha(), 1e-6);
	}

	/** The first touch on the collage away from an active sticker only deselects it; the next one reaches the cell. */
	@Test
	public void touchAwayFromActiveStickerOnlyDeselectsIt() {
		openTool(R.string.menu_sticker);
		row(R.id.one_sticker_group_buttons).getChildAt(0).performClick();
		// Leaving the sticker tool keeps the new sticker active.
		click(R.id.btn_sticker_fragment_back);
		StickerView sticker = (StickerView) CollageState.stickerLayer.getChildAt(0);
		assertTrue(sticker.isActive());

		tap(CollageState.collageView, 20, 20);
		assertFalse(sticker.isActive());
		// No pick is started, which shows that the deselecting tap stopped at the sticker and did
		// not reach the cell.
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(CollageState.collageView, 20, 20);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertNotNull(pick);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
	}

	/** Text job: type, font, colour, both opacities and background, then apply to the collage. */
	@Test
	public void textToolAppliesStyledTextSticker() {
		openTool(R.string.menu_text);
		StickerView preview = preview();
		((EditText) activity.findViewById(R.id.editText_input_text)).setText("Hello");
		// The preview updates as the text changes, before anything is applied.
		assertEquals("Hello", preview.getText());

		click(R.id.button_text_font);
		pass(100);
		fontButton(2).performClick();
		assertEquals(2, preview.getFontIndex());
		row(R.id.textBackgroundPanel).getChildAt(3).performClick();
		assertEquals(3, preview.getTextBackground());

		click(R.id.button_text_color);
		pass(100);
		assertEquals(1791, bar(R.id.seekBar_hue).getMax());
		slide(R.id.seekBar_hue, 300);
		// Hue 300 gives the same colour as the background bar at 300.
		assertEquals(Color.rgb(0, 44, 212), preview.getTextColor());

		click(R.id.button_text_options);
		slide(R.id.seekBar_textAlpha, 40);
		slide(R.id.seekBar_viewAlpha, 60);
		// The text opacity (40 gives 0.4) and the whole-view opacity (60 gives 0.6) are two
		// separate values.
		assertEquals(0.4f, preview.getTextAlpha(), 1e-6);
		assertEquals(0.6f, preview.getAlpha(), 1e-6);

		// Apply copies every preview setting onto a new sticker, which becomes active, and closes
		// the tool.
		click(R.id.button_text_apply);
		assertBackInEditor();
		RelativeLayout layer = CollageState.stickerLayer;
		assertEquals(1, layer.getChildCount());
		StickerView text = (StickerView) layer.getChildAt(0);
		assertEquals("Hello", text.getText());
		assertEquals(2, text.getFontIndex());
		assertEquals(3, text.getTextBackground());
		assertEquals(Color.rgb(0, 44, 212), text.getTextColor());
		assertEquals(0.4f, text.getTextAlpha(), 1e-6);
		assertEquals(0.6f, text.getAlpha(), 1e-6);
		assertTrue(text.isActive());
	}

	/** A double tap on a text sticker reopens it for editing, and applying replaces it. */
	@Test
	public void doubleTapOnTextStickerEditsIt() {
		openTool(R.string.menu_text);
		((EditText) activity.findViewById(R.id.editText_input_text)).setText("Hello");
		click(R.id.button_text_apply);
		pass(100);
		StickerView old = (StickerView) CollageState.stickerLayer.getChildAt(0);

		float[] middle = onCollage(old, old.getWidth() / 2f, old.getHeight() / 2f);
		// Two down-up pairs 100 ms apart make a double tap on the sticker's centre.
		CollageState.collageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, middle[0], middle[1]));
		CollageState.collageView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, middle[0], middle[1]));
		pass(100);
		CollageState.collageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, middle[0], middle[1]));
		CollageState.collageView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, middle[0], middle[1]));
		assertTrue(CollageState.currentFragment instanceof TextEditFragment);
		// The edit screen holds the tapped sticker in selectedText and fills the input and the
		// preview with its text.
		assertSame(old, CollageState.selectedText);
		EditText input = activity.findViewById(R.id.editText_input_text);
		assertEquals("Hello", input.getText().toString());
		assertEquals("Hello", preview().getText());

		input.setText("World");
		// Apply replaces the old sticker with a new instance, keeps the count at one and clears
		// selectedText.
		click(R.id.button_text_apply);
		assertEquals(1, CollageState.stickerLayer.getChildCount());
		StickerView replaced = (StickerView) CollageState.stickerLayer.getChildAt(0);
		assertNotSame(old, replaced);
		assertEquals("World", replaced.getText());
		assertNull(CollageState.selectedText);
	}

	/** Confirm leaves without applying, and applying empty text adds no sticker. */
	@Test
	public void confirmOrEmptyTextAddsNoSticker() {
		openTool(R.string.menu_text);
		((EditText) activity.findViewById(R.id.editText_input_text)).setText("Hi");
		// Confirm closes the tool with the text unapplied.
		click(R.id.button_text_confirm);
		assertBackInEditor();
		assertEquals(0, CollageState.stickerLayer.getChildCount());

		openTool(R.string.menu_text);
		// Apply with empty text also closes the tool, but adds nothing.
		click(R.id.button_text_apply);
		assertBackInEditor();
		assertEquals(0, CollageState.stickerLayer.getChildCount());
	}

	/** Font selection moves to the tapped button, across pages, and a second tap keeps it selected. */
	@Test
	public void fontSelectionFollowsTheTappedButton() {
		openTool(R.string.menu_text);
		click(R.id.button_text_font);
		pass(100);
		// Buttons are found by their tag, the font index, across the pager's pages. Index 8 is on
		// another page.
		View defaultFont = fontButton(0), third = fontButton(2), nextPage = fontButton(8);
		// Font index 2 is the button with id button_font3.
		assertEquals(R.id.button_font3, third.getId());
		assertTrue(defaultFont.isSelected());

		third.performClick();
		assertTrue(third.isSelected());
		assertFalse(defaultFont.isSelected());
		// A second tap on the selected font keeps it selected; it does not toggle it off.
		third.performClick();
		assertTrue(third.isSelected());
		assertEquals(2, preview().getFontIndex());

		nextPage.performClick();
		assertTrue(nextPage.isSelected());
		assertFalse(third.isSelected());
		assertEquals(8, preview().getFontIndex());

		defaultFont.performClick();
		assertTrue(defaultFont.isSelected());
		assertFalse(nextPage.isSelected());
		assertEquals(0, preview().getFontIndex());
	}

	/**
	 * Fails if no button with this label was clicked. The pass lets the tool fragment's
	 * transaction run.
	 */
	private void openTool(int label) {
		ViewGroup menu = activity.findViewById(R.id.mainMenu);
		assertTrue(clickLabelled(menu, activity.getString(label)));
		pass(100);
	}

	/**
	 * Depth-first search by visible button text that stops at the first match. performClick
	 * returns true only when a click listener ran, so a button with no listener also fails.
	 */
	private static boolean clickLabelled(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
				return child.performClick();
			}
			if (child instanceof ViewGroup && clickLabelled((ViewGroup) child, label)) {
				return true;
			}
		}
		return false;
	}

	private void click(int id) {
		// As in clickLabelled, this fails when the view has no click listener.
		assertTrue(activity.findViewById(id).performClick());
	}

	private SeekBar bar(int id) {
		return activity.findViewById(id);
	}

	private ViewGroup row(int id) {
		return activity.findViewById(id);
	}

	/**
	 * setProgress moves the bar and its thumb, which shownUnderThumb reads. The listener is then
	 * called with fromUser true, as a drag would report it.
	 */
	private void slide(int id, int progress) {
		SeekBar bar = bar(id);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	private RelativeLayout.LayoutParams cellParams(int cell) {
		return (RelativeLayout.LayoutParams) ((ViewGroup) CollageState.collageView.getChildAt(1)).getChildAt(cell).getLayoutParams();
	}

	private StickerView preview() {
		return (StickerView) row(R.id.canvasLayout).getChildAt(0);
	}

	private View fontButton(int fontIndex) {
		// The int index is boxed to Integer, so it matches a tag only if that tag is an Integer
		// equal to it.
		return ((ViewPager) activity.findViewById(R.id.font_pager)).findViewWithTag(fontIndex);
	}

	private void assertBackInEditor() {
		// Back in the editor means the tool container is gone, the menu is showing and no tool
		// fragment is current.
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMenu).getVisibility());
		assertNull(CollageState.currentFragment);
	}

	/** The album JPEG is the whole collage drawn at the export size: its longer side 960 on this screen. */
	private void assertSharedSavedCollage(int width, int height) {
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertNotNull(share);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("image_path"));
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
		Bitmap onScreen = drawn(CollageState.collageView);
		// The sample point at three-quarters of the width and half the height is scaled into the
		// saved image. For 720 × 480 to 960 × 640, (540, 240) maps to (720, 320). The tolerance of
		// 24 per channel absorbs JPEG and scaling error.
		int x = onScreen.getWidth() * 3 / 4, y = onScreen.getHeight() / 2;
		assertNear("drawn scaled", onScreen.getPixel(x, y), saved.getPixel(x * width / onScreen.getWidth(), y * height / onScreen.getHeight()), 24);
	}

	private void assertSmoothGradient(int id, IntSupplier colour) {
		// A stop sits at every multiple of 256 and one at the end, 1791. The reported colour must
		// equal the stop exactly, and the track drawn under the thumb must be within 8.
		int[][] stops = {{0, Color.BLACK}, {256, Color.BLUE}, {512, Color.GREEN}, {768, Color.CYAN},
				{1024, Color.RED}, {1280, Color.MAGENTA}, {1536, Color.YELLOW}, {1791, Color.WHITE}};
		for (int[] stop : stops) {
			slide(id, stop[0]);
			assertEquals("progress " + stop[0], stop[1], colour.getAsInt());
			assertNear("bar at " + stop[0], stop[1], shownUnderThumb(bar(id)), 8);
		}
		int previous = Color.BLACK;
		// Across every step from 0 to 1791 the colour stays opaque and each channel moves by at
		// most 1. Starting previous at black matches progress 0.
		for (int progress = 0; progress <= 1791; progress++) {
			slide(id, progress);
			int now = colour.getAsInt();
			assertEquals("progress " + progress, 255, Color.alpha(now));
			assertNear("progress " + progress, previous, now, 1);
			previous = now;
		}
	}

	/** Each of red, green and blue differs by at most tolerance. */
	private static void assertNear(String message, int expected, int actual, int tolerance) {
		// Shifts of 0, 8 and 16 read blue, green and red; alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(message, Math.abs((actual >> shift & 0xFF) - (expected >> shift & 0xFF)) <= tolerance);
		}
	}

	private void assertShowsAsset(StickerView sticker, String asset) throws Exception {
		// The expected image is the asset drawn into the sticker's size, inset on every side by
		// one twenty-fourth of the screen width. Only the central half in each direction is
		// compared, and it must contain some ink so that a blank match cannot pass.
		int width = sticker.getWidth(), height = sticker.getHeight(), padding = CollageState.screenWidth / 24;
		Bitmap expected = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(expected).drawBitmap(BitmapFactory.decodeStream(activity.getAssets().open(asset)), null,
				new RectF(padding, padding, width - padding, height - padding), new Paint());
		Bitmap actual = drawn(sticker);
		int inked = 0;
		for (int y = height / 4; y < height * 3 / 4; y++) {
			for (int x = width / 4; x < width * 3 / 4; x++) {
				assertEquals(expected.getPixel(x, y), actual.getPixel(x, y));
				if (Color.alpha(expected.getPixel(x, y)) > 0) inked++;
			}
		}
		assertTrue(inked > 0);
	}

	/** The colour of the bar's own track at its thumb's centre (both are drawn from the same origin). */
	private static int shownUnderThumb(SeekBar bar) {
		Drawable track = bar.getProgressDrawable();
		// The bitmap runs from (0, 0) to the track's right and bottom edges, so the track is drawn
		// at the same offsets the thumb bounds use.
		Bitmap bitmap = Bitmap.createBitmap(track.getBounds().right, track.getBounds().bottom, Bitmap.Config.ARGB_8888);
		track.draw(new Canvas(bitmap));
		// Subtracting the thumb offset gives the thumb's centre in track coordinates. Clamping to
		// the last column keeps progress 1791 inside the bitmap.
		int x = Math.min(bar.getThumb().getBounds().centerX() - bar.getThumbOffset(), bitmap.getWidth() - 1);
		return bitmap.getPixel(x, track.getBounds().centerY());
	}

	private static Bitmap drawn(View view) {
		// Draws the view at its laid-out size, including its background and children. A view not
		// yet laid out has zero size, and createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Maps a point in the view's own coordinates to the collage, through its move, scale and turn. */
	private static float[] onCollage(View view, float x, float y) {
		float[] point = {x, y};
		// The view matrix applies the sticker's translation, scale and rotation about its pivot.
		// Adding the view's and its layer's left and top then gives the point in the collage's
		// touch coordinates.
		view.getMatrix().mapPoints(point);
		View layer = (View) view.getParent();
		point[0] += view.getLeft() + layer.getLeft();
		point[1] += view.getTop() + layer.getTop();
		return point;
	}
}
