/*
 * Builds the collage editor screen and keeps its controls in step with the shared static
 * CollageState and its collageView. Four tab buttons each show one panel, hide the other three and
 * record the tab number in currentTab, which the reset button reads to pick what to restore. The
 * thickness and corner sliders convert between a 0 to 100 style progress value and the stored
 * ratio or radius in both directions. The colour slider gets its gradient and listener only on the
 * first visit to the colour tab. Background and frame thumbnails are created as tagged buttons
 * whose tag index is read back by two shared click listeners.
 */
package com.torridex.photocollage;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

/**
 * Editor screen with four tool tabs (border, colour, frame, size). It writes the chosen values
 * into CollageState and forwards each change to CollageState.collageView.
 */
public class CollageEditorFragment extends Fragment {
    private ImageButton backButton;
    private ImageButton exportButton;
    
    private ImageButton borderTabButton;
    private ImageButton colorTabButton;
    private ImageButton frameTabButton;
    private ImageButton sizeTabButton;
    
    private LinearLayout borderPanel;
    private LinearLayout colorPanel;
    private LinearLayout framePanel;
    private LinearLayout sizePanel;
    
    private SeekBar thicknessSeekBar;
    private SeekBar cornerRadiusSeekBar;
    private SeekBar colorSeekBar;
    
    private ImageButton resetButton;
    
    private ImageButton squareRatioButton;
    private ImageButton ratio43Button;
    private ImageButton ratio34Button;
    private ImageButton ratio23Button;
    private ImageButton ratio32Button;
    private ImageButton ratio169Button;
    private ImageButton ratio916Button;
    
    /**
     * Set to true once setupColorSlider has been scheduled, so later colour tab clicks do not
     * rebuild the gradient or replace its listener.
     */
    private boolean gradientReady = false;
    /**
     * A Handler made with no argument posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    
    /**
     * Holds 1 to 4 for border, colour, frame and size once a tab is shown; 0 before onCreateView
     * matches no case in the reset switch, so reset then does nothing.
     */
    private int currentTab = 0;
    
    /**
     * Looks up and wires every control, then opens the border tab and fills the thumbnail rows.
     * The panel fields must be assigned before loadThumbnails runs, because it searches inside
     * colorPanel and framePanel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collage_editor, container, false);
        // A new view has a new colour bar, which needs its gradient and listener again.
        gradientReady = false;

        backButton = (ImageButton) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View view) {
                CollageState.mainActivity.returnToMain();
            }
        });

        exportButton = (ImageButton) view.findViewById(R.id.exportButton);
        exportButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View view) {
        		// Any exception from sharing is swallowed, so a failed share leaves the user on
        		// this screen with no message.
        		try { CollageState.mainActivity.shareCollage(); } catch(Exception exc) {}
            }
        });
        
        borderPanel = (LinearLayout) view.findViewById(R.id.borderPanel);
        colorPanel = (LinearLayout) view.findViewById(R.id.colorPanel);
        framePanel = (LinearLayout) view.findViewById(R.id.framePanel);
        sizePanel = (LinearLayout) view.findViewById(R.id.sizePanelScroll);

        borderTabButton = (ImageButton) view.findViewById(R.id.borderTabButton);
        // Each tab listener sets exactly one panel VISIBLE and the other three GONE, so only one
        // panel shows at a time.
        borderTabButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View view) {
        		borderPanel.setVisibility(View.VISIBLE);
        		colorPanel.setVisibility(View.GONE);
        		framePanel.setVisibility(View.GONE);
        		sizePanel.setVisibility(View.GONE);
        		currentTab = 1;
        	}
        });

        colorTabButton = (ImageButton) view.findViewById(R.id.colorTabButton);
        colorTabButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                borderPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                currentTab = 2;
                
                // Deferred so the seek bar bounds are available when the gradient is built
                if (!gradientReady) {
	                handler.postDelayed(new Runnable() {
	                    public void run() {
	                        setupColorSlider();
	                    }
	                }, 1);
	                // The flag is set when the task is posted, not when it runs, so a second click
	                // inside the delay cannot post a second setup.
	                gradientReady = true;
                }
            }
        });

        frameTabButton = (ImageButton) view.findViewById(R.id.frameTabButton);
        frameTabButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
            	borderPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.GONE);
                currentTab = 3;
            }
        });

        sizeTabButton = (ImageButton) view.findViewById(R.id.sizeTabButton);
        sizeTabButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View view) {
        		borderPanel.setVisibility(View.GONE);
        		colorPanel.setVisibility(View.GONE);
        		framePanel.setVisibility(View.GONE);
        		sizePanel.setVisibility(View.VISIBLE);
        		currentTab = 4;
        	}
        });
        
        thicknessSeekBar = (SeekBar) view.findViewById(R.id.thicknessSeekBar);
        thicknessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	// Skipped when the change comes from setProgress during setup or reset, so the
	        	// value in CollageState is not replaced by its rounded slider position.
	        	if (fromUser) {
	        		// Progress maps linearly onto 0 to 0.25; for example progress 40 gives 0.4 *
	        		// 0.25 = 0.1.
	        		CollageState.borderRatio = (float) progress / 100 * 0.25f;
	        		CollageState.collageView.setLineThickness(CollageState.borderRatio);
	        	}
	        }
	        @Override public void onStartTrackingTouch(SeekBar arg0) {}
	        @Override public void onStopTrackingTouch(SeekBar arg0) {}
        });
        // Inverse of the listener's mapping, so a stored borderRatio of 0.02 shows as progress 8.
        // Because this setProgress is not from the user, the listener leaves CollageState
        // untouched.
        thicknessSeekBar.setProgress(Math.round(CollageState.borderRatio / 0.25f * 100));

        cornerRadiusSeekBar = (SeekBar) view.findViewById(R.id.cornerRadiusSeekBar);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser) {
	        		// Progress maps linearly onto 0 to 360; progress 50 gives 180.
	        		CollageState.cornerRadius = (float) progress / 100 * 360.f;
	        		CollageState.collageView.setCornerRadius(CollageState.cornerRadius);
	        	}
	        }
	        @Override public void onStartTrackingTouch(SeekBar arg0) {}
	        @Override public void onStopTrackingTouch(SeekBar arg0) {}
        });
        // Inverse of the corner mapping: a cornerRadius of 90 gives progress 25.
        cornerRadiusSeekBar.setProgress(Math.round(CollageState.cornerRadius / 360.f * 100));
        
        // Only the lookup happens here; the gradient, max and listener are attached later by
        // setupColorSlider, and setProgress still works on the bar before then.
        colorSeekBar = (SeekBar) view.findViewById(R.id.colorSeekBar);
        
        resetButton = (ImageButton) view.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		// Resets only the values belonging to the visible tab. The setProgress calls in
        		// the cases are not from the user, so the slider listeners do not write
        		// CollageState a second time.
        		switch (currentTab) {
        		case 1:
        			CollageState.borderRatio = 0.02f;
        			CollageState.collageView.setLineThickness(CollageState.borderRatio);
        			thicknessSeekBar.setProgress((int) (CollageState.borderRatio / 0.25f * 100));
        			CollageState.cornerRadius = 0f;
        			CollageState.collageView.setCornerRadius(CollageState.cornerRadius);
        			cornerRadiusSeekBar.setProgress((int) (CollageState.cornerRadius / 360.f * 100));
        			break;
                case 2:
                	// backgroundColor holds an ARGB colour from the slider, and 0 here is fully
                	// transparent.
                	CollageState.backgroundColor = 0;
                    CollageState.collageView.setBackgroundColor(CollageState.backgroundColor);
                    // The background image is reset along with the colour because a thumbnail in
                    // the same panel can choose an image independently of the slider.
                    colorSeekBar.setProgress(0);
                    CollageState.collageView.setBackgroundImage(-1);
                	break;
                case 3:
                	CollageState.collageView.setBorderIndex(-1);
                	break;
                case 4:
                	// Size reset gives the square canvas, the same as squareRatioButton.
                	CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize);
                	break;
        		}
        	}
        });

        squareRatioButton = (ImageButton) view.findViewById(R.id.squareRatioButton);
        squareRatioButton.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize);
        	}
        });
        
        ratio43Button = (ImageButton) view.findViewById(R.id.ratio43Button);
        ratio43Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		// Multiplying before dividing keeps the integer result. With collageSize 1000 this gives
        		// 1000 * 3 / 4 = 750, whereas 3 / 4 alone is 0.
        		CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize * 3 / 4);
        	}
        });
        
        ratio34Button = (ImageButton) view.findViewById(R.id.ratio34Button);
        ratio34Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		// Portrait 3:4: with collageSize 1000 the canvas is 750 wide and 1000 high.
        		CollageState.collageView.setCanvasSize(CollageState.collageSize * 3 / 4, CollageState.collageSize);
        	}
        });
        
        ratio23Button = (ImageButton) view.findViewById(R.id.ratio23Button);
        ratio23Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		// Integer division truncates, so collageSize 1000 gives a width of 2000 / 3 = 666.
        		CollageState.collageView.setCanvasSize(CollageState.collageSize * 2 / 3, CollageState.collageSize);
        	}
        });
        
        ratio32Button = (ImageButton) view.findViewById(R.id.ratio32Button);
        ratio32Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize * 2 / 3);
        	}
        });
        
        ratio169Button = (ImageButton) view.findViewById(R.id.ratio169Button);
        ratio169Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		// Landscape 16:9: collageSize 1000 gives a height of 9000 / 16 = 562.
        		CollageState.collageView.setCanvasSize(CollageState.collageSize, CollageState.collageSize * 9 / 16);
        	}
        });
        
        ratio916Button = (ImageButton) view.findViewById(R.id.ratio916Button);
        ratio916Button.setOnClickListener(new OnClickListener() {
        	@Override public void onClick(View arg0) {
        		CollageState.collageView.setCanvasSize(CollageState.collageSize * 9 / 16, CollageState.collageSize);
        	}
        });
        
        // Opens on the border tab, the same state a click on borderTabButton produces.
        borderPanel.setVisibility(View.VISIBLE);
		colorPanel.setVisibility(View.GONE);
		framePanel.setVisibility(View.GONE);
		sizePanel.setVisibility(View.GONE);
		currentTab = 1;
		
		loadThumbnails();
		
        return view;
    }
    
    /**
     * Paints the colour bar with an eight-colour horizontal gradient and maps each progress value
     * to the colour shown at that spot. The gradient runs between the bar's left and right
     * positions, so it needs the bar to be laid out first; before layout both are 0 and the
     * gradient has no width.
     */
    private void setupColorSlider() {
        float left = colorSeekBar.getLeft();
        float right = colorSeekBar.getRight();
        // With null positions the eight colours are spaced evenly, leaving seven equal stretches
        // between neighbours.
        LinearGradient gradient = new LinearGradient(left, 0, right, 0, 
        		new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE}, 
                null, Shader.TileMode.CLAMP);
        
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(gradient);

        colorSeekBar.setProgressDrawable(drawable);
        // 1791 is 7 * 256 - 1, giving seven 256-step segments that line up with the seven gradient
        // stretches.
        colorSeekBar.setMax(1791);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    // Each 256-step segment blends between two neighbouring gradient colours
                    int rPortion = 0;
                    int gPortion = 0;
                    int bPortion = 0;
                    // Segment 0 to 255 runs from black to blue by raising blue alone.
                    if (progress < 256) {
                        bPortion = progress;
                    } else if (progress < 512) {
                        // Blue to green; at progress 256 the remainder is 0, so 256 - 0 is capped
                        // to 255 by Math.min. At progress 300 the remainder 44 gives blue 212 and
                        // green 44.
                        bPortion = Math.min(255, 256 - progress % 256);
                        gPortion = progress % 256;
                    } else if (progress < 768) {
                        // Green to cyan: green stays full while blue rises.
                        gPortion = 255;
                        bPortion = progress % 256;
                    } else if (progress < 1024) {
                        // Cyan to red: green and blue fall together while red rises; progress 800
                        // gives red 32 and green and blue 224.
                        gPortion = Math.min(255, 256 - progress % 256);
                        bPortion = Math.min(255, 256 - progress % 256);
                        rPortion = progress % 256;
                    } else if (progress < 1280) {
                        // Red to magenta: red stays full while blue rises.
                        rPortion = 255;
                        gPortion = 0;
                        bPortion = progress % 256;
                    } else if (progress < 1536) {
                        // Magenta to yellow: blue falls while green rises, with red held full.
                        rPortion = 255;
                        bPortion = Math.min(255, 256 - progress % 256);
                        gPortion = progress % 256;
                    } else if (progress >= 1792) {
                        rPortion = 0;
                        gPortion = 0;
                        bPortion = 0;
                    } else {
                        // The last segment, 1536 to 1791, runs from yellow to white by raising
                        // blue.
                        rPortion = 255;
                        gPortion = 255;
                        bPortion = progress % 256;
                    }
                    // Alpha 0xFF makes every slider colour opaque, unlike the transparent 0
                    // written by reset.
                    CollageState.backgroundColor = Color.argb(0xFF, rPortion, gPortion, bPortion);
                    CollageState.collageView.setBackgroundColor(CollageState.backgroundColor);
                }
            }
        });
    }
    
    /**
     * Reads the Integer tag set in loadThumbnails and looks up the matching resource in bgResIds;
     * a view without an Integer tag would fail the cast.
     */
    private OnClickListener backgroundClickListener = new OnClickListener() {
    	@Override public void onClick(View view) {
            int index = (Integer) view.getTag();
            CollageState.collageView.setBackgroundImage(CollageState.bgResIds[index]);
        }
    };
    
    /**
     * Passes the tag straight on, so the border index equals the i used in the thumbnail asset
     * name.
     */
    private OnClickListener borderClickListener = new OnClickListener() {
    	@Override public void onClick(View view) {
            int index = (Integer) view.getTag();
            CollageState.collageView.setBorderIndex(index);
        }
    };
    
    /**
     * Fills the background and frame rows with tagged thumbnail buttons. Each row is cleared
     * first, so a fresh view does not add a second set.
     */
    private void loadThumbnails() {
        LinearLayout backgroundThumbnails = (LinearLayout) colorPanel.findViewById(R.id.backgroundTabScroll);
        // Sizes scale with screenHeight. For example, screenHeight 1200 gives 120 px square thumbnails
        // with 10 px vertical and 20 px horizontal margins.
        int padding = CollageState.screenHeight / 120; int length = CollageState.screenHeight / 12;
        // One params object is shared by every thumbnail in both rows, so all of them get the same
        // size and margins.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(length, length);
        params.setMargins(padding * 2, padding, padding * 2, padding);
        
        backgroundThumbnails.removeAllViews();
        for (int i = 0; i < 51; i++) {
            // A failure for one index, such as bgResIds holding fewer than 51 entries, is
            // swallowed and only that thumbnail is skipped.
            try {
                ImageButton backgroundImage = new ImageButton(getActivity());
                backgroundImage.setBackgroundResource(CollageState.bgResIds[i]);
                backgroundImage.setLayoutParams(params);
                backgroundImage.setTag(i); backgroundImage.setOnClickListener(backgroundClickListener);
                backgroundThumbnails.addView(backgroundImage);
            } catch (Exception exc) {}
        }

        LinearLayout borderThumbnails = (LinearLayout) framePanel.findViewById(R.id.frameTabScroll);
        borderThumbnails.removeAllViews();
        for (int i = 0; i < 24; i++) {
            // Try-with-resources closes each asset stream after the drawable is decoded; a missing
            // frame file throws, and that index is skipped.
            try (InputStream in = getActivity().getAssets().open("frame/frame_" + i + "_tn.png")) {
                ImageButton frameImage = new ImageButton(getActivity());
                frameImage.setBackgroundDrawable(Drawable.createFromStream(in, null));
                frameImage.setLayoutParams(params);
                frameImage.setTag(i); frameImage.setOnClickListener(borderClickListener);
                borderThumbnails.addView(frameImage);
            } catch (Exception exc) {}
        }
    }
}
