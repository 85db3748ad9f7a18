/*
 * Builds the screen for adding or editing a text item: a transparent editor takes typing, and each
 * change is mirrored into a preview FloatControlView inside the text layout. Font pages, a colour
 * bar, two opacity bars and background thumbnails each restyle that preview, with at most one
 * panel shown at a time. If WorkSpace holds a current control, initMe first copies its settings
 * into the preview. On OK the preview itself is moved into the shared stickers layout in place of
 * that control. initMe needs the views found earlier in onCreateView.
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
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TextViewFragment extends Fragment {
	
	private Handler						mHandler = new Handler();
	private ImageButton 				mKeyboardButton; 
	private ImageButton 				mFontButton; 
	private ImageButton 				mColorButton; 
	private ImageButton 				mBackgroundButton; 
	private EditText					mEditText;
	private LinearLayout 				mFontLayout;
	private LinearLayout 				mColorLayout;
	private LinearLayout 				mBackgroundLayout;
	private SeekBar						mBackgroundOpacitySeekBar;
	private SeekBar						mColorOpacitySeekBar;
	private SeekBar						mColorSeekBar;
	private ImageButton 				mGobackButton;
	private ImageButton 				mOkButton;
	private RelativeLayout				mTextLayout;
	/**
	 * Set once the colour bar's gradient and listener are installed for the current view, so
	 * repeated colour taps post initColorPicker only once.
	 */
	private boolean 					mHasInitColorPicker = false; 
	/**
	 * Preview edited on this screen; created by initMe and, on OK, handed over to the stickers
	 * layout as the same object.
	 */
	private FloatControlView			mSampleView = null;
	private LinearLayout				mControlsPanelLayout;
	private boolean						mIsKeyboardOn = false;
	
	/**
	 * Four pages of six buttons give 24 font buttons, one per entry of
	 * WorkSpace.mFontFileNameArray; a button's running index is used directly as that array's
	 * index.
	 */
	public static final int 			FONT_BUTTON_COUNT = 6;
	public static final int 			FONT_PAGE_COUNT = 4;
	/**
	 * Number of background thumbnails tried, loaded from text_bg/tbg_<i>_tn.png for i from 0 to
	 * 18.
	 */
	public static final int 			TEXT_BACKGROUND_IMAGE_COUNT = 19;
	private ViewPager					mFontViewPager;
	private List<View>                	mFontPageViews;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		View view = inflater.inflate(R.layout.layout_text, container, false);
		// A new view has a new colour bar, which needs its gradient and listener again.
		mHasInitColorPicker = false;
		
		mFontViewPager = (ViewPager)view.findViewById(R.id.text_page_view_font);
		mFontPageViews = new ArrayList<View>();
        // Each page's six buttons take consecutive font indices starting at i * FONT_BUTTON_COUNT,
        // e.g. page 2 holds indices 12 to 17.
        for(int i=0; i<FONT_PAGE_COUNT; i++) {
            View v = inflater.inflate(R.layout.font_page_view, null, false);
            int j = i * FONT_BUTTON_COUNT;
            // Any failure on a page, such as a missing font asset, skips the rest of that page and
            // leaves it out of mFontPageViews, so the pager shows fewer pages.
            try {
            	Button b;
            	String fn;
            	String fp;
            	
            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_0);
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				
				// Index 0 shows the default typeface with a localized label and starts selected,
				// so mLastSelectedFontButton has a button to clear on the first pick.
				if(j != 0) {
					b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
					// The label is the file name without its extension, e.g. Airpine.ttf shows as
					// Airpine; a name with no dot makes substring throw and drops the page.
					b.setText(fn.substring(0, fn.lastIndexOf('.')));
				} else {
					b.setText(getString(R.string.default_font));
					b.setSelected(true);
					mLastSelectedFontButton = b;
				}
				j++;
            	
            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_1);
				b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
				b.setText(fn.substring(0, fn.lastIndexOf('.')));
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				j++;

            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_2);
				b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
				b.setText(fn.substring(0, fn.lastIndexOf('.')));
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				j++;
				
            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_3);
				b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
				b.setText(fn.substring(0, fn.lastIndexOf('.')));
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				j++;
				
            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_4);
				b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
				b.setText(fn.substring(0, fn.lastIndexOf('.')));
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				j++;
				
            	fn = WorkSpace.mFontFileNameArray[j];
				fp = "font/" + fn;

				b = (Button)v.findViewById(R.id.btn_font_5);
				b.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),fp));
				b.setText(fn.substring(0, fn.lastIndexOf('.')));
				b.setTag(Integer.valueOf(j));
				b.setOnClickListener(onFontClickListener);
				j++;
				
                mFontPageViews.add(v);
            } catch (Exception e) {
            }
        }
        // The pages are already built, so the adapter only attaches and detaches them; the
        // indicator follows the pager's current page.
        mFontViewPager.setAdapter(new FontViewPagerAdapter(getActivity(), mFontPageViews));
        CirclePageIndicator titleIndicator = (CirclePageIndicator)view.findViewById(R.id.text_page_indicator_font);
        titleIndicator.setViewPager(mFontViewPager);
        titleIndicator.setFillColor(getResources().getColor(R.color.mhm_color_grid_background));
        titleIndicator.setStrokeWidth(0f);
        titleIndicator.setPageColor(getResources().getColor(R.color.mhm_color_snowwhite));
		
		mGobackButton = (ImageButton)view.findViewById(R.id.btn_text_fragment_back);
		mGobackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Back hides the keyboard and returns without touching the stickers layout, so the
				// preview is discarded and any edited control stays as it was.
				switchSoftInput(false);
				
				WorkSpace.mMainActivity.returnToMain(); 
			}
		});
		
		mOkButton = (ImageButton)view.findViewById(R.id.btn_text_fragment_ok);
		mOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The control being edited is removed first and the preview takes its place,
					// so editing replaces rather than duplicates; empty text removes the edited
					// control and adds nothing.
					if(WorkSpace.mCurrentFloatControl != null) {
						WorkSpace.mStickersLayout.removeView(WorkSpace.mCurrentFloatControl);
					} 
					if(mEditText.getText().toString().length() > 0) {
						// A view can have only one parent, so the preview must leave the text
						// layout before addView, which would otherwise throw.
						mTextLayout.removeView(mSampleView);
						WorkSpace.mStickersLayout.addView(mSampleView);
						// Once in the stickers layout the preview is switched to respond and
						// marked active, reversing the setIsResponse(false) from initMe.
						mSampleView.setIsResponse(true);
						mSampleView.setActive(true);
					}
				switchSoftInput(false);
				
				try {
					WorkSpace.mMainActivity.returnToMain(); 
				} catch (Exception e) {
				}
			}
		});
		
		mTextLayout = (RelativeLayout)view.findViewById(R.id.text_relative_view_text);
		
		mKeyboardButton = (ImageButton)view.findViewById(R.id.btn_text_keyboard);
		mKeyboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFontLayout.setVisibility(View.GONE);
				mBackgroundLayout.setVisibility(View.GONE);
				mColorLayout.setVisibility(View.GONE);

				switchSoftInput(true);
				mEditText.requestFocus();
			}
			
		});
		
		mFontButton = (ImageButton)view.findViewById(R.id.btn_text_font);
		mFontButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFontLayout.setVisibility(View.VISIBLE);
				mBackgroundLayout.setVisibility(View.GONE);
				mColorLayout.setVisibility(View.GONE);
				
				switchSoftInput(false);
				}
			}
		);
		
		mColorButton = (ImageButton)view.findViewById(R.id.btn_text_color);
		mColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFontLayout.setVisibility(View.GONE);
				mBackgroundLayout.setVisibility(View.GONE);
				mColorLayout.setVisibility(View.VISIBLE);
				
				switchSoftInput(false);

				// initColorPicker reads the bar's left and right edges, so it is posted to run
				// after this click returns, giving the just-shown colour panel a chance to be laid
				// out; the flag is set now so further taps don't post again.
				if (!mHasInitColorPicker) {
					mHandler.postDelayed(new Runnable() {

						@Override
		                public void run() {
							initColorPicker();
		                }
					}, 1);

					mHasInitColorPicker = true;
				}
			}
		});
		
		
		mBackgroundButton = (ImageButton)view.findViewById(R.id.btn_text_bg);
		mBackgroundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFontLayout.setVisibility(View.GONE);
				mBackgroundLayout.setVisibility(View.VISIBLE);
				mColorLayout.setVisibility(View.GONE);
				switchSoftInput(false);
			}
		});
		
		
		mEditText = (EditText)view.findViewById(R.id.text_editor); 

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit replaces the preview's whole text; mSampleView exists before any text
				// reaches the editor, since initMe creates it before setting the editor's text.
				mSampleView.setText(String.valueOf(s.toString()));
				
			}
			
		});
		// The editor is fully transparent but still takes input; what the user sees is the
		// preview, kept in sync by the watcher above.
		mEditText.setAlpha(0.0f);
		
		mFontLayout = (LinearLayout)view.findViewById(R.id.text_container_font);
		mColorLayout = (LinearLayout)view.findViewById(R.id.text_container_color);
		mBackgroundLayout = (LinearLayout)view.findViewById(R.id.text_container_background);

		mColorOpacitySeekBar = (SeekBar)view.findViewById(R.id.text_seekbar_text_opacity);
		mColorOpacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				if (fromUser) {
					// Progress maps to text alpha as progress / 100, e.g. 50 gives 0.5; only user
					// drags count, so the setProgress(100) below leaves the preview alone.
					mSampleView.setTextAlpha((float)progress/100.0f);
				}
			}
		});
		mColorOpacitySeekBar.setProgress(100);

		mBackgroundOpacitySeekBar = (SeekBar)view.findViewById(R.id.text_seekbar_bg_opacity);
		mBackgroundOpacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				if (fromUser) {
					// Sets the alpha of the whole preview view, not just its text, on the same
					// progress / 100 scale.
					mSampleView.setAlpha((float)progress/100.0f);
				}
			}
		});
		mBackgroundOpacitySeekBar.setProgress(100);
		
		mColorSeekBar = (SeekBar)view.findViewById(R.id.seekBar_text_color);
		
		
		initMe();

		return view;
	}

	/**
	 * true shows the keyboard for the editor; false hides it using the editor's window token.
	 */
	private void switchSoftInput(boolean true_or_false) {
		InputMethodManager m = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (true_or_false) {
			m.showSoftInput(mEditText, 0);
		} else {
			IBinder iBinder = mEditText.getWindowToken();
			m.hideSoftInputFromWindow(iBinder, 0);
		}
	}
	
	private void initMe() {
		// The preview starts with setIsResponse(false) while it sits in the text layout; the OK
		// handler switches it to true.
		mSampleView = new FloatControlView(getActivity(), 0,"");
		mTextLayout.addView(mSampleView);
		mSampleView.setIsResponse(false);

		// When editing an existing control, the preview copies all its settings; setting the
		// editor's text also fires the watcher, which sets the same text on the preview.
		if (WorkSpace.mCurrentFloatControl != null) {
			mEditText.setText(WorkSpace.mCurrentFloatControl.getText());
			mSampleView.setText(WorkSpace.mCurrentFloatControl.getText());
			mSampleView.setFont(WorkSpace.mCurrentFloatControl.getFontIndex());
			mSampleView.setTextAlpha(WorkSpace.mCurrentFloatControl.getTextAlpha());
			mSampleView.setAlpha(WorkSpace.mCurrentFloatControl.getAlpha());
			mSampleView.setTextColor(WorkSpace.mCurrentFloatControl.getTextColor());
			mSampleView.setTextBackground(WorkSpace.mCurrentFloatControl.getTextBackground());
		}
		
		// Sizes come from screen height: thumbnails are h*2 by h with margins w*2 and w, e.g.
		// height 1920 gives w 16 and h 160, so 320 by 160 buttons with 32 and 16 margins; a height
		// still at 0 gives zero-size buttons.
		int w = WorkSpace.mScreenHeight / 120;
		int h = WorkSpace.mScreenHeight / 12;
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(h*2,h);
		bp.setMargins(w*2, w, w*2, w);

		LinearLayout bl = (LinearLayout)mBackgroundLayout.findViewById(R.id.text_background_buttons);
		// Old thumbnails are cleared so a recreated view does not add a second set.
		bl.removeAllViews();
		for (int i=0; i < TEXT_BACKGROUND_IMAGE_COUNT; ++i) {
			// Each stream is closed by try-with-resources; a thumbnail that fails to open or
			// decode is skipped, but later ones keep their own number as tag, so tags match asset
			// numbers, not button positions.
			try (InputStream in = getActivity().getAssets().open("text_bg/tbg_" + i + "_tn.png")) {
				ImageButton b = new ImageButton(getActivity());
				b.setBackgroundDrawable(Drawable.createFromStream(in, null));
				b.setLayoutParams(bp);
				b.setTag(Integer.valueOf(i));
				b.setOnClickListener(onBackgroundImageClickListener);
				bl.addView(b);
			} catch (Exception e) {
				
			}
		}
		
		// All panels start hidden and the keyboard is requested on the focused editor, so the
		// screen opens ready for typing.
		mFontLayout.setVisibility(View.GONE);
		mBackgroundLayout.setVisibility(View.GONE);
		mColorLayout.setVisibility(View.GONE);
		
		InputMethodManager m = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, 2);
		m.showSoftInput(mEditText, 1);
		mEditText.requestFocus();
	}
	
	private void initColorPicker() {
		float x1, y1;
		float x2, y2;
		
		// Edges are read at run time, so this must run after the bar is laid out; before that both
		// are 0 and the gradient has no width.
		x1 = (float)mColorSeekBar.getLeft();
		y1 = 0.0f;
		
		x2 = (float)mColorSeekBar.getRight();
		y2 = 0.0f;
		
		// Eight evenly spaced stops, black, blue, green, cyan, red, magenta, yellow, white, give
		// seven stretches that the colour math in the listener follows.
		LinearGradient gradient = new LinearGradient(x1, y1, x2, y2, 
		              new int[] { 0xFF000000, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF0000, 0xFFFF00FF, 0xFFFFFF00, 0xFFFFFFFF }, 
		              null, Shader.TileMode.CLAMP);
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setShader(gradient);
		mColorSeekBar.setProgressDrawable(shapeDrawable);
		// 1791 is 7 * 256 - 1, so progress 0 to 1791 covers seven 256-step segments; starting at
		// 1791 puts the thumb on white.
		mColorSeekBar.setMax(1791);
		mColorSeekBar.setProgress(1791);
		
		mColorSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser) {

					// Alpha stays 255; the text's opacity comes from its own bar instead.
					int a = 255;
					int r = 0;
					int g = 0;
					int b = 0;

					// Each 256-step segment of the bar follows one stretch of the gradient
					if (progress < 256) {
						b = progress;
					} else if (progress < 512) {
						// With p = progress % 256 one channel ramps up and another down, e.g.
						// progress 300 gives p 44, g 44 and b 212; min clamps 256 - 0 to 255 at
						// each segment's first step.
						g = progress % 256;
						b = Math.min(255, 256 - progress % 256);
					} else if (progress < 768) {
						g = 255;
						b = progress % 256;
					} else if (progress < 1024) {
						r = progress % 256;
						g = Math.min(255, 256 - progress % 256);
						b = Math.min(255, 256 - progress % 256);
					} else if (progress < 1280) {
						r = 255;
						b = progress % 256;
					} else if (progress < 1536) {
						r = 255;
						g = progress % 256;
						b = Math.min(255, 256 - progress % 256);
					} else if (progress < 1792) {
						r = 255;
						g = 255;
						b = progress % 256;
					}

					int c = Color.argb(a, r, g, b);
					mSampleView.setTextColor(c);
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
	  * Serves the prebuilt font pages: instantiateItem attaches the stored view at index 0 and
	  * returns that same view as the page key, isViewFromObject matches by identity, and
	  * destroyItem detaches it without discarding it.
	  */
	 private class FontViewPagerAdapter extends PagerAdapter {
		 
			private List<View> mViewList;
	        Context mContext;

	        public FontViewPagerAdapter(Context context, List<View> viewList) {
		        this.mContext = context;
		        mViewList = viewList;
	        }

	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
		        return arg0 == arg1;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object)   {
		        container.removeView(mViewList.get(position));
	        }

	        @Override
	        public int getCount() {
		        return mViewList.size();
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	        	container.addView(mViewList.get(position), 0);
		        return mViewList.get(position);
	        }
			
		} 
	
	 /**
	  * Shared across all font pages so that only one font button is selected at a time.
	  */
	 private View mLastSelectedFontButton = null;
	
	private OnClickListener onFontClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the index into WorkSpace.mFontFileNameArray, so index 0 picks the default
			// font.
			int i = (Integer)v.getTag(); 
			mSampleView.setFont(i);
			
			if(v.isSelected() == false) {
				v.setSelected(true);
			}
			// Tapping the button that is already selected leaves it selected.
			if(mLastSelectedFontButton != null && mLastSelectedFontButton != v) {
				mLastSelectedFontButton.setSelected(false);
			}
			mLastSelectedFontButton = v;
		}
	};
	
	private OnClickListener onBackgroundImageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the thumbnail's asset number, passed to the preview as its background
			// index.
			int i = (Integer)v.getTag(); 
			mSampleView.setTextBackground(i);
		}
	};

}
