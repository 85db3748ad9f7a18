/*
 * Provides the screen for typing and styling one text sticker: a fully transparent EditText feeds
 * its text to a preview StickerView in canvasLayout, and seek bars, a hue bar, a pager of font
 * buttons and a row of background thumbnails restyle that same preview. onCreateView finds and
 * wires every view, then calls initTextView, which builds the preview and, when
 * CollageState.selectedText is set, copies that sticker's style so it can be edited. The apply
 * button moves the preview into CollageState.stickerLayer in place of the selected sticker; the
 * confirm button leaves it out. Both hide the keyboard and call returnToMain. The listeners all
 * act on currentText, so they rely on initTextView having run.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TextEditFragment extends Fragment {
	private RelativeLayout canvasLayout;
	private ImageButton editButton;
	private ImageButton colorButton;
	private ImageButton optionsButton;
	private ImageButton fontButton;
	private ImageButton confirmButton;
	private ImageButton applyButton;
	private LinearLayout optionsPanel;
	private LinearLayout colorPanel;
	private LinearLayout fontPanel;

	private ViewPager fontPager;
	private List<View> fontPages;
	private EditText textInput;
	private SeekBar hueSeekBar;
	private SeekBar textAlphaSeekBar;
	private SeekBar viewAlphaSeekBar;
	/**
	 * Set once the hue bar's gradient has been scheduled, so later color-button clicks do not
	 * rebuild it.
	 */
	private boolean gradientAdded = false;
	/**
	 * Preview sticker that every listener edits; created in initTextView and moved to the sticker
	 * layer on apply.
	 */
	private StickerView currentText = null;
	private Handler handler = new Handler();

	private boolean suspended = false;

	/**
	 * Paints the hue bar with the same eight-color gradient that onProgressChanged reproduces,
	 * spanning the bar's own left and right positions. It reads getLeft and getRight, so it only
	 * gives a proper span once the bar has been laid out.
	 */
	private void setupColorBar() {
		float left = hueSeekBar.getLeft();
		float right = hueSeekBar.getRight();
		
		LinearGradient colorGradient;
		// With null positions the eight colors are evenly spaced, giving seven equal segments to
		// match the seven 256-step ranges below.
		colorGradient = new LinearGradient(left, 0, right, 0, 
			new int[] {0xff000000, 0xff0000ff, 0xff00ff00, 0xff00ffff, 
					   0xffff0000, 0xffff00ff, 0xffffff00, 0xffffffff}, null, 
			Shader.TileMode.CLAMP);
		ShapeDrawable shape = new ShapeDrawable(new RectShape());
		shape.getPaint().setShader(colorGradient);
		hueSeekBar.setProgressDrawable(shape);
		// 0x6ff is 1791, seven segments of 256 minus one, so progress runs 0..1791.
		hueSeekBar.setMax(0x6ff);
		// Starts the thumb at the right end; this does not recolor the text because the listener
		// ignores changes not made by the user.
		hueSeekBar.setProgress(0x6ff);
		hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (fromUser) {
					// each 256 steps of progress covers one segment of the gradient
					int r = 0;
					int g = 0;
					int b = 0;
					// Example: progress 600 falls in 512..767, so g is 255 and b is 600 % 256 =
					// 88, giving (0, 255, 88), between green and cyan. At 1791 every channel
					// reaches 255.
					if (progress < 256)	{
						r = 0;
						g = 0;
						b = progress % 256;
					} else if (progress < 512) {
						r = 0;
						g = progress % 256;
						// Math.min keeps b at 255 when g is 0 at the segment start (256 - 0 =
						// 256), so blue fades down to 1 as green rises.
						b = Math.min(255, 256 - g);
					} else if (progress < 768) {
						r = 0;
						g = 255;
						b = progress % 256;
					} else if (progress < 1024) {
						r = progress % 256;
						// Cyan to red: r rises while g and b fall together, clamped to 255 at r =
						// 0.
						g = Math.min(255, 256 - r);
						b = Math.min(255, 256 - r);
					} else if (progress < 1280) {
						r = 255;
						g = 0;
						b = progress % 256;
					} else if (progress < 1536) {
						r = 255;
						g = progress % 256;
						b = Math.min(255, 256 - g);
					} else if (progress < 1792)	{
						r = 255;
						g = 255;
						b = progress % 256;
					} else {
						r = 0;
						g = 0;
						b = 0;
					}
					int color = Color.argb(255, r, g, b);
					currentText.setTextColor(color);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

		});
	}

	/**
	 * Serves the prebuilt font pages; each page View is its own key, so isViewFromObject is an
	 * identity check.
	 */
	private class FontPagerAdapter extends PagerAdapter {
		Context context;
		private List<View> items;

		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; the list keeps it, so instantiateItem can add the same
                // instance again later.
                container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                container.addView(items.get(position), 0);
                return items.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }

		public FontPagerAdapter(Context context, List<View> items) {
			this.context = context;
			this.items = items;
		}
	}
	
	/**
	 * Needs textInput set: showing targets it, and hiding uses its window token.
	 */
	private void setKeyboardVisible(boolean visible)	{
		InputMethodManager imm = (InputMethodManager) getActivity().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (visible) {
			imm.showSoftInput(textInput, 0);
		} else {
			imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
		}
	}

	/**
	 * Font button drawn as selected; fontClickListener keeps exactly one button selected by
	 * clearing this one when another is tapped.
	 */
	private View selectedFontButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_edit_text, container, false);

		fontPager = root.findViewById(R.id.font_pager);
		fontPages = new ArrayList<>();
		
		// 4 pages of 6 buttons cover indices 0..23, the length of CollageState.fontFiles. Each
		// button's tag is the fontFiles index passed to setFont.
		for (int i = 0; i < 4; i++) {
			// The page is inflated without a parent so the pager adapter can add it later.
			View page = inflater.inflate(R.layout.text_font_panel, null, false);
			int base = i * 6;
			// Any failure on a page, such as a missing font asset or a name with no '.', makes
			// substring throw; the catch skips fontPages.add, so the whole page is dropped.
			try {
				String fontFileName1 = CollageState.fontFiles[base];
				String path1 = "font/" + fontFileName1;		
				Button button1 = page.findViewById(R.id.button_font1);
				button1.setTag(base);
				button1.setOnClickListener(fontClickListener);
				// Index 0 keeps the default typeface and label and starts as the selected font.
				if (base != 0) {
					button1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path1));
					button1.setText(fontFileName1.substring(0, fontFileName1.lastIndexOf('.')));
				} else {
					button1.setText(getString(R.string.default_text));
					button1.setSelected(true);
					selectedFontButton = button1;
				}

				String fontFileName2 = CollageState.fontFiles[base + 1];
				String path2 = "font/" + fontFileName2;			
				Button button2 = page.findViewById(R.id.button_font2);
				button2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path2));
				button2.setText(fontFileName2.substring(0, fontFileName2.lastIndexOf('.')));
				button2.setTag(base + 1);
				button2.setOnClickListener(fontClickListener);
				
				String fontFileName3 = CollageState.fontFiles[base + 2];
				String path3 = "font/" + fontFileName3;			
				Button button3 = page.findViewById(R.id.button_font3);
				button3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path3));
				button3.setText(fontFileName3.substring(0, fontFileName3.lastIndexOf('.')));
				button3.setTag(base + 2);
				button3.setOnClickListener(fontClickListener);
				
				String fontFileName4 = CollageState.fontFiles[base + 3];
				String path4 = "font/" + fontFileName4;			
				Button button4 = page.findViewById(R.id.button_font4);
				button4.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path4));
				button4.setText(fontFileName4.substring(0, fontFileName4.lastIndexOf('.')));
				button4.setTag(base + 3);
				button4.setOnClickListener(fontClickListener);
				
				String fontFileName5 = CollageState.fontFiles[base + 4];
				String path5 = "font/" + fontFileName5;			
				Button button5 = page.findViewById(R.id.button_font5);
				button5.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path5));
				button5.setText(fontFileName5.substring(0, fontFileName5.lastIndexOf('.')));
				button5.setTag(base + 4);
				button5.setOnClickListener(fontClickListener);

				String fontFileName6 = CollageState.fontFiles[base + 5];
				String path6 = "font/" + fontFileName6;			
				Button button6 = page.findViewById(R.id.button_font6);
				button6.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path6));
				button6.setText(fontFileName6.substring(0, fontFileName6.lastIndexOf('.')));
				button6.setTag(base + 5);
				button6.setOnClickListener(fontClickListener);

				fontPages.add(page);
			} catch (Exception e) {
				
			}
		}

		// The adapter gets the same list object, so its count is the number of pages that loaded.
		fontPager.setAdapter(new FontPagerAdapter(getActivity(), fontPages));

    	CirclePageIndicator pageIndicator = root.findViewById(R.id.circle_indicator);
    	pageIndicator.setViewPager(fontPager);
        pageIndicator.setFillColor(getResources()
		         .getColor(R.color.dark_green)); 
        pageIndicator.setStrokeWidth(0);
        pageIndicator.setPageColor(getResources()
		         .getColor(R.color.very_light_green)); 
		
		confirmButton = root.findViewById(R.id.button_text_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardVisible(false);
				// Leaves without touching the sticker layer; the preview stays in canvasLayout and
				// is never applied.
				CollageState.mainActivity.returnToMain();
			}
		});

		applyButton = root.findViewById(R.id.button_text_apply);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edited sticker is always removed, so applying empty text deletes it without
				// adding a replacement.
				if (CollageState.selectedText != null) {
					CollageState.stickerLayer.removeView(CollageState.selectedText);
				}
				
				if (textInput.getText().toString().length() > 0) {
					// A View can have only one parent, so the preview must leave canvasLayout
					// before it joins the sticker layer.
					canvasLayout.removeView(currentText);
					CollageState.stickerLayer.addView(currentText);
					currentText.setIsResponse(true);
					currentText.setActive(true);
				}
				setKeyboardVisible(false);
				try {
					CollageState.mainActivity.returnToMain();
				} catch (Exception e) {
					
				}
			}
		});

		canvasLayout = root.findViewById(R.id.canvasLayout);

		editButton = root.findViewById(R.id.button_edit_text);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides all three panels so the keyboard has room while typing.
				optionsPanel.setVisibility(View.GONE);
				fontPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
				setKeyboardVisible(true);
				textInput.requestFocus();
			}
		});

		optionsButton = root.findViewById(R.id.button_text_options);
		optionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsPanel.setVisibility(View.VISIBLE);
				fontPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
				setKeyboardVisible(false);
			}
		});

		colorButton = root.findViewById(R.id.button_text_color);
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsPanel.setVisibility(View.GONE);
				fontPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.VISIBLE);
				setKeyboardVisible(false);
				// The bar is set up in a posted Runnable, which runs after this click handler
				// returns and the panel has been made visible.
				if (!gradientAdded) {
					handler.postDelayed(
					new Runnable() {  
	                    public void run() { 
	                    	setupColorBar();
	                    } 
	                }, 1); 

					gradientAdded = true;
				}
			}
		});

		fontButton = root.findViewById(R.id.button_text_font);
		fontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsPanel.setVisibility(View.GONE);
				fontPanel.setVisibility(View.VISIBLE);
				colorPanel.setVisibility(View.GONE);
				setKeyboardVisible(false);
			}
		});
		
		textInput = root.findViewById(R.id.editText_input_text);
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors every edit into the preview, including the setText done in initTextView
				// when editing an existing sticker.
				currentText.setText(s.toString());
			}
		});
		// The input stays focusable and keeps receiving keystrokes while invisible; the preview
		// shows the text.
		textInput.setAlpha(0.0f);
		
		optionsPanel = root.findViewById(R.id.linearLayout_text_options);
		colorPanel = root.findViewById(R.id.linearLayout_text_colors);
		fontPanel = root.findViewById(R.id.linearLayout_text_fonts);
		
		textAlphaSeekBar = root.findViewById(R.id.seekBar_textAlpha);
		textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Progress 0..100 maps to alpha 0.0..1.0; for example, 40 gives 0.4.
					currentText.setTextAlpha(((float) progress) / 100.0f);	
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});

		// Sets the thumb to fully opaque without firing the listener's body, since fromUser is
		// false.
		textAlphaSeekBar.setProgress(100);

		viewAlphaSeekBar = root.findViewById(R.id.seekBar_viewAlpha);
		viewAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Unlike the text alpha, this fades the whole preview view, background
					// included.
					currentText.setAlpha(((float) progress) / 100.0f);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		viewAlphaSeekBar.setProgress(100);

		hueSeekBar = root.findViewById(R.id.seekBar_hue);
		// Must come last: initTextView uses canvasLayout, textInput and all three panels, which
		// are only assigned above.
		initTextView();
		return root;
	}

	private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the thumbnail number i set in initTextView, passed straight to
			// setTextBackground.
			int idx = (Integer) v.getTag();
	
			currentText.setTextBackground(idx);
		}
	};

	private View.OnClickListener fontClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the CollageState.fontFiles index set when the page was built.
			int idx = (Integer) v.getTag();
			currentText.setFont(idx);
			v.setSelected(true);
			if (selectedFontButton != null && selectedFontButton != v) {
				selectedFontButton.setSelected(false);
			}
			selectedFontButton = v;
		}

	};
	
	/**
	 * This builds the preview sticker. When CollageState.selectedText is set, it copies text, font,
	 * alphas, color and background from it.
	 */
	private void initTextView() {
		// currentText must exist before textInput.setText below, because that triggers
		// onTextChanged, which writes to currentText.
		currentText = new StickerView(getActivity(), 0, "");
		canvasLayout.addView(currentText);

		// Stays false while the sticker is a preview; the apply button switches it to true once
		// the sticker is in the sticker layer.
		currentText.setIsResponse(false);
		
		if (CollageState.selectedText != null) {
			textInput.setText(CollageState.selectedText.getText());
			currentText.setText(CollageState.selectedText.getText());
			currentText.setFont(CollageState.selectedText.getFontIndex());
			currentText.setTextAlpha(CollageState.selectedText.getTextAlpha());
			currentText.setAlpha(CollageState.selectedText.getAlpha());
			currentText.setTextColor(CollageState.selectedText.getTextColor());
			currentText.setTextBackground(CollageState.selectedText.getTextBackground());
		}
		// With screenHeight 1200, each thumbnail is 200 x 100, with a 10 vertical and 20 horizontal
		// margin.
		int backgroundHeight = CollageState.screenHeight / 12;
		int backgroundWidth = backgroundHeight * 2;
		int backgroundMargin = CollageState.screenHeight / 120;
		// One params object is shared by all thumbnails, so they all get the same size and
		// margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
                backgroundWidth, backgroundHeight); 
		params.setMargins(backgroundMargin * 2, backgroundMargin, backgroundMargin * 2, backgroundMargin); 
		// The background row lives inside fontPanel, so it appears only with the font panel.
		LinearLayout backgrounds = fontPanel.findViewById(R.id.textBackgroundPanel);
		// Clears thumbnails from any earlier call so they are not duplicated.
		backgrounds.removeAllViews();

		for (int i = 0; i < 19; i++) {
			String path = "text_bg/tbg_" + i + "_tn.png";
			// Each missing or unreadable thumbnail is skipped on its own; the rest still load with
			// their own indices as tags.
			try (InputStream in = getActivity().getAssets().open(path)) {
				ImageButton b = new ImageButton(this.getActivity());
				b.setBackgroundDrawable(Drawable.createFromStream(in, null));
				b.setLayoutParams(params); 
				b.setTag(i);
				b.setOnClickListener(backgroundClickListener);
					
				backgrounds.addView(b);
			} catch (Exception e) {
				
			}
		}
		// The editor opens with no panel shown, ready for typing.
		optionsPanel.setVisibility(View.GONE);
		fontPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager) getActivity().
			getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard and then asks to show it for textInput before focusing it, so
		// typing can start at once.
		imm.toggleSoftInput(0, 
			InputMethodManager.HIDE_NOT_ALWAYS);
		imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

		textInput.requestFocus();
	}
}
