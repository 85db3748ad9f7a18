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
    
    public static int gridIndex = -1;
    public static int maxTextSize = -1;
    public static int collageWidth;
    public static int collageHeight;
    public static RelativeLayout stickerLayer;
    public static StickerView selectedText;
    
    public static int[] bgResIds = { 
    	2131165379, 2131165380, 2131165391, 2131165402, 2131165413, 2131165424, 2131165426,
    	2131165427, 2131165428, 2131165429, 2131165381, 2131165382, 2131165383, 2131165384, 2131165385, 2131165386,
    	2131165387, 2131165388, 2131165389, 2131165390, 2131165392, 2131165393, 2131165394, 2131165395, 2131165396,
    	2131165397, 2131165398, 2131165399, 2131165400, 2131165401, 2131165403, 2131165404, 2131165405, 2131165406,
    	2131165407, 2131165408, 2131165409, 2131165410, 2131165411, 2131165412, 2131165414, 2131165415, 2131165416,
    	2131165417, 2131165418, 2131165419, 2131165420, 2131165421, 2131165422, 2131165423, 2131165425
 	};

	public static MainActivity mainActivity;
	
	public static void clearActiveTexts() {
		// Does nothing until a sticker layer has been assigned.
		if (stickerLayer != null) {
	        int count = stickerLayer.getChildCount();
	        
	        for (int i = 0; i < count; i++) {
	        	// Every child of stickerLayer must be a StickerView, or this cast throws.
	        	StickerView s = (StickerView) stickerLayer.getChildAt(i);
	        	s.setActive(false);
	        }
		}
	}
}
