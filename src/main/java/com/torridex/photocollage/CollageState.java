/*
 * Static fields shared by the editor screens and the activity: grid and slot selection, screen and
 * collage sizes, border and corner settings, per-slot image Uris and decoded bitmaps, font file
 * names, background drawable ids, and live references to the current fragment, collage view,
 * sticker layer, selected text and main activity. Values last as long as the class stays loaded,
 * so a fresh start needs them reset, as the tests do for gridIndex, selectedIndex and imageUris.
 * The one method walks the sticker layer.
 */
package com.torridex.photocollage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * Static state shared across the editor screens. It is declared abstract, so it cannot be
 * instantiated directly.
 */
public abstract class CollageState {
    /**
     * -1 marks that no colour is set.
     */
    public static int backgroundColor = -1;

    /**
     * -1 until a slot is picked; the tests expect the tapped slot here, 0 for the first, and no
     * change when onImageTapped gets an index outside 0..14.
     */
    public static int selectedIndex = -1;
    public static int borderIndex = -1;

    public static int collageSize;
    public static int screenWidth;
    
    public static Fragment currentFragment;
    
    public static float borderRatio = 0.02f;
    
    /**
     * Both arrays have 15 slots.
     */
    public static Bitmap[] cachedBitmaps = new Bitmap[15];
    /**
     * Parallel to cachedBitmaps by slot: the tests expect a filled slot i to keep its gallery Uri
     * in imageUris[i] and its decoded image in cachedBitmaps[i], with null in both for an empty
     * slot.
     */
    public static Uri[] imageUris = new Uri[15];
    
    
    public static int screenHeight;
    public static float cornerRadius = 0.0f;
    public static CollageView collageView;

    /* Text editing and application related elements */    
    public static String[] fontFiles = {
    	    "Default.ttf",
    	    "Airpine.ttf",
    	    "AlaskanNights.ttf",
    	    "Autograf.ttf",
    	    "Barron.ttf",
    	    "AlphaWood.ttf",
    	    "Anderson.ttf",
    	    "Regency.ttf",
    	    "AuntJudy.ttf",
    	    "BatmanFont.ttf",
    	    "BladeTwo.ttf",
    	    "BlazedFont.ttf",
    	    "Brannboll.ttf",
    	    "Christmas.ttf",
    	    "AbeatFont.ttf",
    	    "Halloween.ttf",
    	    "LoveSong.ttf",
    	    "Mexcelle.ttf",
    	    "PaquetCadeaux.ttf",
    	    "Parisish.ttf",
    	    "SerreriaSobria.otf",
    	    "StarStud.ttf",
    	    "BlackJack.ttf",
    	    "WaltoGraph.ttf",
    	    };
    
    /**
     * -1 until a grid is chosen; the tests reset it before each run.
     */
    public static int gridIndex = -1;
    public static int maxTextSize = -1;
    public static int collageWidth;
    public static int collageHeight;
    public static RelativeLayout stickerLayer;
    public static StickerView selectedText;
    
    /**
     * 51 drawable ids, grid_bg_0 through grid_bg_50, so valid indexes run from 0 to 50.
     */
    public static int[] bgResIds = { 
    	R.drawable.grid_bg_0, R.drawable.grid_bg_1, R.drawable.grid_bg_2, R.drawable.grid_bg_3, R.drawable.grid_bg_4,
    	R.drawable.grid_bg_5, R.drawable.grid_bg_6, R.drawable.grid_bg_7, R.drawable.grid_bg_8, R.drawable.grid_bg_9,
    	R.drawable.grid_bg_10, R.drawable.grid_bg_11, R.drawable.grid_bg_12, R.drawable.grid_bg_13, R.drawable.grid_bg_14,
    	R.drawable.grid_bg_15, R.drawable.grid_bg_16, R.drawable.grid_bg_17, R.drawable.grid_bg_18, R.drawable.grid_bg_19,
    	R.drawable.grid_bg_20, R.drawable.grid_bg_21, R.drawable.grid_bg_22, R.drawable.grid_bg_23, R.drawable.grid_bg_24,
    	R.drawable.grid_bg_25, R.drawable.grid_bg_26, R.drawable.grid_bg_27, R.drawable.grid_bg_28, R.drawable.grid_bg_29,
    	R.drawable.grid_bg_30, R.drawable.grid_bg_31, R.drawable.grid_bg_32, R.drawable.grid_bg_33, R.drawable.grid_bg_34,
    	R.drawable.grid_bg_35, R.drawable.grid_bg_36, R.drawable.grid_bg_37, R.drawable.grid_bg_38, R.drawable.grid_bg_39,
    	R.drawable.grid_bg_40, R.drawable.grid_bg_41, R.drawable.grid_bg_42, R.drawable.grid_bg_43, R.drawable.grid_bg_44,
    	R.drawable.grid_bg_45, R.drawable.grid_bg_46, R.drawable.grid_bg_47, R.drawable.grid_bg_48, R.drawable.grid_bg_49,
    	R.drawable.grid_bg_50
 	};

	public static MainActivity mainActivity;
	
	public static void clearActiveTexts() {
		// Does nothing until a sticker layer has been assigned.
		if (stickerLayer != null) {
	        // The count is read once, so each child present at the call is visited in order.
	        int count = stickerLayer.getChildCount();
	        
	        for (int i = 0; i < count; i++) {
	        	// Every child of stickerLayer must be a StickerView, or this cast throws.
	        	StickerView s = (StickerView) stickerLayer.getChildAt(i);
	        	s.setActive(false);
	        }
		}
	}
}
