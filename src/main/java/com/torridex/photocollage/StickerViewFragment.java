/*
 * Builds the sticker panel. One row holds group buttons, each showing the thumbnail of that
 * group's first sticker, and a second row holds the current group's sticker buttons, rebuilt
 * whenever a group is tapped. Tapping a sticker adds a new StickerView to the shared
 * CollageState.stickerLayer at the opacity set on the seek bar. Moving the bar changes the opacity
 * of stickers that report isActive. State is shared through the static CollageState fields
 * mainActivity, stickerLayer and screenHeight, and onCreateView must find both containers before
 * initMe builds the rows.
 */
package com.torridex.photocollage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.InputStream;

public class StickerViewFragment extends Fragment {
	
    public static final int STICKER_GROUP_COUNT = 7;
    public static final int STICKER_ITEM_COUNT = 12;
	
	private LinearLayout mGroupsLayout, mStickersLayout;
	
	private ImageButton mGobackButton;
	
	private ImageButton mSaveButton;
	
	private SeekBar mOpacitySeekBar;
	
	/**
	 * Group whose stickers are shown; a tapped sticker passes it, together with the sticker index,
	 * to StickerView.
	 */
	private int mCurrentGroup;
	
	/**
	 * Button currently drawn as selected. It stays null if group 0's thumbnail failed to load,
	 * which is why the click handler checks it before clearing it.
	 */
	private View mLastSelectedGroupButton = null;
	
	private View.OnClickListener onGroupButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // The tag is the group index set in initMe. Moving the selection to this button before
            // reloading keeps exactly one group highlighted.
            int group = (Integer) view.getTag();
            if (mLastSelectedGroupButton != null) {
            	mLastSelectedGroupButton.setSelected(false);
            }
            view.setSelected(true);
            mLastSelectedGroupButton = view;
            
            mCurrentGroup = group;
            
            loadStickerGroup(mCurrentGroup);
            
        }
	};
	
	private View.OnClickListener onStickerButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            int sticker = (Integer) view.getTag();
            
            CollageState.clearActiveTexts();
            
            StickerView stickerView = new StickerView(getActivity(), mCurrentGroup, sticker);
            // Alpha is the bar's fraction of its max, so progress 60 of 100 gives 0.6 and a new
            // sticker starts at the opacity shown.
            stickerView.setAlpha((float)mOpacitySeekBar.getProgress() / (float)mOpacitySeekBar.getMax());
            CollageState.stickerLayer.addView(stickerView);
        }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View stickerLayout = inflater.inflate(R.layout.layout_sticker, container, false);
		
		mGobackButton = (ImageButton)stickerLayout.findViewById(R.id.btn_sticker_fragment_back);
		mGobackButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CollageState.mainActivity.returnToMain();
            }
        });
		
		mSaveButton = (ImageButton) stickerLayout.findViewById(R.id.btn_sticker_save);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from sharing is caught here, so the tap cannot crash the
                    // panel.
                    CollageState.mainActivity.shareCollage();
                }
                catch (Exception e) {
                    
                }
            }
        });
		
		mGroupsLayout = (LinearLayout) stickerLayout.findViewById(R.id.sticker_group_container);
		
		mStickersLayout = (LinearLayout) stickerLayout.findViewById(R.id.one_sticker_group_container);
		
		mOpacitySeekBar = (SeekBar) stickerLayout.findViewById(R.id.sticker_opacity_seekbar);

		mOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }
		    
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		        
		    }
		    
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        // Only user drags restyle stickers; the programmatic setProgress(100) below leaves
		        // existing stickers untouched. Alpha here is progress / 100, e.g. 35 gives 0.35.
		        if (fromUser) {
		            for (int i=0; i<CollageState.stickerLayer.getChildCount(); ++i) {
		                // Every child of CollageState.stickerLayer must be a StickerView, or
		                // this cast throws.
		                StickerView stickerView = (StickerView) CollageState.stickerLayer.getChildAt(i);
		                if (stickerView.isActive()) {
		                    stickerView.setAlpha((float)progress / 100f);
		                }
		            }
		        }
		    }
		});

		mOpacitySeekBar.setProgress(100);
		
		
		initMe();
		
		return stickerLayout;
	}
	
	
	private void initMe() {
	    
	    // Sizes scale with screen height: at 1920 px the margin is 16 and each square button is
	    // 192, with 32 px margins left and right.
	    int margin = CollageState.screenHeight / 120;
        int size = CollageState.screenHeight / 10;

        // One LayoutParams instance is shared by every group button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(2*margin, margin, 2*margin, margin);
	    
        LinearLayout llGroupButtons = (LinearLayout) mGroupsLayout.findViewById(R.id.sticker_group_buttons);
        llGroupButtons.removeAllViews();
        
        for (int i=0; i<STICKER_GROUP_COUNT; ++i) {
            // Try-with-resources closes each thumbnail stream. A missing asset leaves that group
            // without a button, but later groups still get their own index as tag, so tags keep
            // mapping to group numbers.
            try (InputStream in = getActivity().getAssets().open("sticker/sticker_" + i + "_0" + "_tn.png")) {
                ImageButton ib = new ImageButton(getActivity());
                ib.setImageDrawable(Drawable.createFromStream(in, null));
                ib.setLayoutParams(layoutParams);
                ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ib.setTag(Integer.valueOf(i));
                ib.setOnClickListener(onGroupButtonClickListener);
                ib.setBackgroundResource(R.drawable.btn_select_image_background);
                // Group 0 starts selected to match the mCurrentGroup = 0 set below.
                if (i == 0) {
                    ib.setSelected(true);
                    mLastSelectedGroupButton = ib;
                }
                llGroupButtons.addView(ib);
            } catch (Exception e) {
                
            }
        }
        
        mCurrentGroup = 0;
        loadStickerGroup(mCurrentGroup);

	}
	
	/**
	 * Replaces the sticker row with up to STICKER_ITEM_COUNT buttons for group, tagged 0 to 11 by
	 * sticker index. They are smaller than the group buttons: at 1920 px height, size is 120 and
	 * margin is 13.
	 */
	private void loadStickerGroup(int group) {
           int margin = CollageState.screenHeight / 140;
           int size = CollageState.screenHeight / 16;
           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
           layoutParams.setMargins(2*margin, margin, 2*margin, margin);
           
           LinearLayout llStickerButtons = (LinearLayout) mStickersLayout.findViewById(R.id.one_sticker_group_buttons);

           llStickerButtons.removeAllViews();
           
           for (int i=0; i<STICKER_ITEM_COUNT; i++) {
               try (InputStream in = getActivity().getAssets().open("sticker/sticker_" + group + "_" + i + "_tn.png")) {
                   ImageButton ib = new ImageButton(getActivity());
                   // The thumbnail is set as the background, so it stretches to the square size
                   // instead of being fitted like the group icons.
                   ib.setBackgroundDrawable(Drawable.createFromStream(in, null));
                   ib.setLayoutParams(layoutParams);
                   ib.setTag(Integer.valueOf(i));
                   ib.setOnClickListener(onStickerButtonClickListener);
                   llStickerButtons.addView(ib);
               } catch (Exception e) {
                   
               }
           }
	}
}
