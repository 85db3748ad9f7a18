/*
 * Builds the collage style panel, which has four mutually exclusive sub-panels (shape, background,
 * frame, ratio) chosen by tab buttons, and pushes every edit straight into the shared static state
 * in WorkSpace and its mWorkLayer. onCreateView inflates the layout, wires every button and seek
 * bar, shows the shape tab, then calls initMe to fill the background and frame thumbnail strips.
 * The colour bar is set up lazily through initColorPicker, posted from the background tab's click.
 * mActiveViewIndex records which tab is showing so the reset button knows which group of settings
 * to restore.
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
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.InputStream;

public class StyleViewFragment extends Fragment {
    /**
     * Loop bound for the frame strip in initMe, which loads assets frame_0_tn.png through
     * frame_23_tn.png.
     */
    public static final int FRAME_IMAGE_COUNT = 24;
    /**
     * Loop bound for the background strip in initMe; WorkSpace.mBgImageResIdArray must hold at
     * least this many entries, or the missing ones are skipped by the catch.
     */
    public static final int BACKGROUND_IMAGE_COUNT = 51;
    private SeekBar mLineSeekBar;
    private SeekBar mCornerSeekBar;
    private SeekBar mBackgroundColorSeekBar;

    private ImageButton mShapeButton;
    private ImageButton mBackgroundButton;
    private ImageButton mFrameButton;
    private ImageButton mRatioButton;
    private ImageButton mGobackButton;
    private ImageButton mSaveButton;
    private ImageButton mResetStyleButton;

    private LinearLayout mShapeLayout;
    private LinearLayout mBackgroundLayout;
    private LinearLayout mFrameLayout;
    private LinearLayout mRatioLayout;

    private ImageButton mButtonRatio_1_1;
    private ImageButton mButtonRatio_4_3;
    private ImageButton mButtonRatio_3_4;
    private ImageButton mButtonRatio_3_2;
    private ImageButton mButtonRatio_2_3;
    private ImageButton mButtonRatio_16_9;
    private ImageButton mButtonRatio_9_16;

    /**
     * Values for mActiveViewIndex, set by the tab clicks and read by the reset button's switch.
     */
    public static final int ACTIVE_VIEW_NONE = 0;
    public static final int ACTIVE_VIEW_SHAPE = 1;
    public static final int ACTIVE_VIEW_BACKGROUND = 2;
    public static final int ACTIVE_VIEW_FRAME = 3;
    public static final int ACTIVE_VIEW_RATIO = 4;

    /**
     * Posts initColorPicker one tick later; created with no looper argument, so it runs work on
     * the looper of the thread that built the fragment.
     */
    private Handler mHandler;
    /**
     * True once initColorPicker has been scheduled for the current view, so the gradient and
     * listener are installed only once per view.
     */
    private boolean mHasInitColorPicker;

    private int mActiveViewIndex;

    public static StyleViewFragment newInstance() {
        StyleViewFragment fragment = new StyleViewFragment();
        return fragment;
    }

    /**
     * Starts with no tab active; onCreateView later switches to the shape tab.
     */
    public StyleViewFragment() {
        mHasInitColorPicker = false;
        mHandler = new Handler();
        mActiveViewIndex = ACTIVE_VIEW_NONE;

    }

    /**
     * Shared by every background thumbnail; the Integer tag set in initMe is the index into
     * WorkSpace.mBgImageResIdArray, and the resource id is handed to the work layer.
     */
    private View.OnClickListener onBackgroundImageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer)v.getTag();

            WorkSpace.mWorkLayer.setBackgroundImage(WorkSpace.mBgImageResIdArray[index]);

        }
    };



    /**
     * Shared by every frame thumbnail; the tag is the same i used in the asset name, so it goes to
     * setBorderIndex unchanged.
     */
    private View.OnClickListener onFrameImageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer)v.getTag();

            WorkSpace.mWorkLayer.setBorderIndex(index);

        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_style, container, false);
        // A new view has a new colour bar, which needs its gradient and listener again.
        mHasInitColorPicker = false;


        mGobackButton = (ImageButton) v.findViewById(R.id.btn_style_fragment_back);
        mGobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WorkSpace.mMainActivity.returnToMain();

            }
        });


        // Exceptions from shareCollage are caught and dropped, so the click ends silently whatever
        // happens.
        mSaveButton = (ImageButton) v.findViewById(R.id.btn_style_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    WorkSpace.mMainActivity.shareCollage();
                }
                catch(Exception e){}
            }
        });


        // Exactly one of these four layouts is VISIBLE at a time; each tab click sets all four
        // visibilities and the matching mActiveViewIndex.
        mShapeLayout = (LinearLayout) v.findViewById(R.id.style_shape_controls);
        mBackgroundLayout = (LinearLayout) v.findViewById(R.id.style_background_controls);
        mFrameLayout = (LinearLayout) v.findViewById(R.id.style_frame_controls);
        mRatioLayout = (LinearLayout) v.findViewById(R.id.style_ratio_controls);

        mShapeButton = (ImageButton) v.findViewById(R.id.btn_style_shapes);
        mShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mShapeLayout.setVisibility(View.VISIBLE);
                mBackgroundLayout.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.GONE);
                mRatioLayout.setVisibility(View.GONE);
                mActiveViewIndex = ACTIVE_VIEW_SHAPE;
            }
        });

        mBackgroundButton = (ImageButton) v.findViewById(R.id.btn_style_backgrounds);
        mBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mShapeLayout.setVisibility(View.GONE);
                mBackgroundLayout.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                mRatioLayout.setVisibility(View.GONE);
                mActiveViewIndex = ACTIVE_VIEW_BACKGROUND;

                // The colour bar sits in the background layout, which was GONE, so its bounds are
                // not yet known; posting with a 1 ms delay lets a layout pass run before
                // initColorPicker reads getLeft and getRight.
                if (mHasInitColorPicker == false) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            initColorPicker();

                        }
                    }, 1);

                    // Set at once, not when the post runs, so a second quick click cannot schedule
                    // a second setup.
                    mHasInitColorPicker = true;
                }
            }
        });

        mFrameButton = (ImageButton) v.findViewById(R.id.btn_style_frames);
        mFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mShapeLayout.setVisibility(View.GONE);
                mBackgroundLayout.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                mRatioLayout.setVisibility(View.GONE);
                mActiveViewIndex = ACTIVE_VIEW_FRAME;
            }
        });

        mRatioButton = (ImageButton) v.findViewById(R.id.btn_style_ratios);
        mRatioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mShapeLayout.setVisibility(View.GONE);
                mBackgroundLayout.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.GONE);
                mRatioLayout.setVisibility(View.VISIBLE);
                mActiveViewIndex = ACTIVE_VIEW_RATIO;
            }
        });


        mLineSeekBar = (SeekBar) v.findViewById(R.id.seekbar_line);
        mLineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    // Maps progress to thickness linearly: progress 8 gives 8 / 100 × 0.25 = 0.02,
                    // and progress 100 gives 0.25.
                    WorkSpace.mLineThickness = (float) progress / 100.0f * 0.25f;
                    WorkSpace.mWorkLayer.setLineThickness(WorkSpace.mLineThickness);
                }
            }
        });

        // Inverse of the mapping above, so the bar shows the saved thickness; this setProgress is
        // not from the user, so the listener does not write the value back.
        int value = (int) (100 * (WorkSpace.mLineThickness / 0.25f));
        mLineSeekBar.setProgress(value);

        mCornerSeekBar = (SeekBar) v.findViewById(R.id.seekbar_corner);
        mCornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    // Progress 50 gives 50 / 100 × 360 = 180; the inverse below restores the bar
                    // from WorkSpace.mCornerRadius.
                    WorkSpace.mCornerRadius = (float) progress / 100.0f * 360.0f;
                    WorkSpace.mWorkLayer.setCornerRadius(WorkSpace.mCornerRadius);
                }
            }
        });

        value = (int) (100.0f * (WorkSpace.mCornerRadius / 360.0f));
        mCornerSeekBar.setProgress(value);

        mBackgroundColorSeekBar = (SeekBar) v.findViewById(R.id.seekBar_background_color);

        mResetStyleButton = (ImageButton) v.findViewById(R.id.btn_reset_style);
        mResetStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restores only the settings of the showing tab. The setProgress calls are
                // programmatic, so fromUser is false and the listeners stay idle; that is why each
                // case writes WorkSpace and the work layer itself.
                switch (mActiveViewIndex) {
                    case ACTIVE_VIEW_SHAPE:
                        // 0.02 maps back to progress 0.02 / 0.25 × 100 = 8 on the line bar.
                        WorkSpace.mLineThickness = 0.02f;
                        WorkSpace.mWorkLayer.setLineThickness(WorkSpace.mLineThickness);
                        mLineSeekBar.setProgress((int) (100 * (WorkSpace.mLineThickness / 0.25f)));
                        WorkSpace.mCornerRadius = 0.0f;
                        WorkSpace.mWorkLayer.setCornerRadius(WorkSpace.mCornerRadius);
                        mCornerSeekBar.setProgress((int) (100.0f * (WorkSpace.mCornerRadius / 360.0f)));
                        break;
                    case ACTIVE_VIEW_BACKGROUND:
                        WorkSpace.mBackgroundColor = 0;
                        WorkSpace.mWorkLayer.setBackgroundColor(WorkSpace.mBackgroundColor);
                        mBackgroundColorSeekBar.setProgress(0);

                        // Passes -1 instead of a resource id; the frame reset below passes -1 to
                        // setBorderIndex in the same way.
                        WorkSpace.mWorkLayer.setBackgroundImage(-1);
                        break;
                    case ACTIVE_VIEW_FRAME:
                        WorkSpace.mWorkLayer.setBorderIndex(-1);
                        break;
                    case ACTIVE_VIEW_RATIO:
                        // Same size as the 1:1 ratio button.
                        WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight, WorkSpace.mMaxWidthHeight);
                        break;
                    case ACTIVE_VIEW_NONE:
                    default:
                        break;
                }
            }
        });


        mButtonRatio_1_1 = (ImageButton) v.findViewById(R.id.btn_ratio_1_1);
        mButtonRatio_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight, WorkSpace.mMaxWidthHeight);
            }
        });
        mButtonRatio_4_3 = (ImageButton) v.findViewById(R.id.btn_ratio_4_3);
        mButtonRatio_4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiplies before dividing so integer truncation happens once: with
                // mMaxWidthHeight 1000 this gives 1000 × 750. The other ratio buttons swap or
                // change the factors in the same way.
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight, WorkSpace.mMaxWidthHeight * 3 / 4);
            }
        });
        mButtonRatio_3_4 = (ImageButton) v.findViewById(R.id.btn_ratio_3_4);
        mButtonRatio_3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight * 3 / 4, WorkSpace.mMaxWidthHeight);
            }
        });
        mButtonRatio_3_2 = (ImageButton) v.findViewById(R.id.btn_ratio_3_2);
        mButtonRatio_3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight, WorkSpace.mMaxWidthHeight * 2 / 3);
            }
        });
        mButtonRatio_2_3 = (ImageButton) v.findViewById(R.id.btn_ratio_2_3);
        mButtonRatio_2_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight * 2 / 3, WorkSpace.mMaxWidthHeight);
            }
        });
        mButtonRatio_16_9 = (ImageButton) v.findViewById(R.id.btn_ratio_16_9);
        mButtonRatio_16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mMaxWidthHeight 1000 the height is 9000 / 16 = 562, the .5 truncated.
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight, WorkSpace.mMaxWidthHeight * 9 / 16);
            }
        });
        mButtonRatio_9_16 = (ImageButton) v.findViewById(R.id.btn_ratio_9_16);
        mButtonRatio_9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkSpace.mWorkLayer.setSize(WorkSpace.mMaxWidthHeight * 9 / 16, WorkSpace.mMaxWidthHeight);
            }
        });


        // Every new view opens on the shape tab, matching what the reset button expects in
        // mActiveViewIndex.
        mShapeLayout.setVisibility(View.VISIBLE);
        mBackgroundLayout.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.GONE);
        mRatioLayout.setVisibility(View.GONE);
        mActiveViewIndex = ACTIVE_VIEW_SHAPE;

        // Runs after mBackgroundLayout and mFrameLayout are assigned, since initMe looks up the
        // thumbnail strips inside them.
        initMe();
        return v;
    }


    /**
     * Runs from the handler post after the colour bar has been laid out; its left and right
     * positions set the gradient's span.
     */
    private void initColorPicker() {
        float x_1 = mBackgroundColorSeekBar.getLeft();
        float y_1 = 0;

        float x_2 = mBackgroundColorSeekBar.getRight();
        float y_2 = 0;

        // Eight colours give seven equal spans, matching the seven 256-step segments that
        // onProgressChanged decodes below.
        Shader colorGradient = new LinearGradient(x_1, y_1, x_2, y_2,
                new int[]{Color.BLACK, Color.BLUE, Color.GREEN,
                        Color.CYAN, Color.RED, Color.MAGENTA,
                        Color.YELLOW, Color.WHITE}, null, Shader.TileMode.CLAMP);

        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(colorGradient);
        mBackgroundColorSeekBar.setProgressDrawable(drawable);
        // 7 × 256 − 1 = 1791, so progress 0 to 1791 covers the seven segments with no overlap.
        mBackgroundColorSeekBar.setMax(7 * 256 - 1);

        mBackgroundColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags change the colour; the reset button's setProgress(0) does not
                // call back into this code.
                if (fromUser) {

                    // progress is split into seven 256-step segments, one per gradient span
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int segment = 256;
                    int value = 3 * segment;

                    // Segments in order: black to blue, blue to green, green to cyan, cyan to red,
                    // red to magenta, magenta to yellow, yellow to white. Each value from 0 to
                    // 1791 falls in one branch, and progress 1791 gives 1791 % 256 = 255 in the
                    // last branch, so white.
                    if (progress < segment) {
                        blue = progress;
                    } else if (progress < 2 * segment) {
                        green = progress % segment;
                        // At the segment start 256 − 0 = 256 is capped to 255; for example
                        // progress 300 gives green 44 and blue 256 − 44 = 212.
                        blue = Math.min(255, segment - (progress % segment));
                    } else if (progress < value) {
                        green = 255;
                        blue = progress % segment;
                    } else if (progress < (value + segment)) {
                        // Red rises while green and blue fall from 255, so progress 768 is cyan
                        // and 1023 is red 255 with green and blue at 1.
                        red = progress % segment;
                        green = Math.min(255, segment - (progress % segment));
                        blue = Math.min(255, segment - (progress % segment));
                    } else if (progress < (value + 2 * segment)) {
                        red = 255;
                        green = 0;
                        blue = progress % segment;
                    } else if (progress < (value + 3 * segment)) {
                        red = 255;
                        green = progress % segment;
                        blue = Math.min(255, segment - (progress % segment));
                    } else if (progress < (value + 4 * segment)) {
                        red = 255;
                        green = 255;
                        blue = progress % segment;
                    }

                    // Alpha is always 255, so a chosen colour is fully opaque, unlike the 0
                    // written by reset.
                    WorkSpace.mBackgroundColor = Color.argb(255, red, green, blue);
                    WorkSpace.mWorkLayer.setBackgroundColor(WorkSpace.mBackgroundColor);
                }
            }
        });


    }

    /**
     * Fills the background and frame strips with square thumbnail buttons. Each loop clears its
     * strip first, because onCreateView runs again whenever the view is recreated and the old
     * buttons would otherwise stay in the strip.
     */
    private void initMe()
    {
        // Sizes scale with screen height: at 1920 px the margin is 16 and each button is 160 ×
        // 160.
        int margin = WorkSpace.mScreenHeight/120;
        int size = WorkSpace.mScreenHeight/12;

        // A single LayoutParams object is given to every button in both strips, so changing it
        // would resize them all.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(2*margin, margin, 2*margin, margin);


        // initialize background images
        LinearLayout bgLayout=(LinearLayout)mBackgroundLayout.findViewById(R.id.style_background_images);
        bgLayout.removeAllViews();


        // A failure for one index is caught and that thumbnail is left out, but the others keep
        // tag i, so their indexes still match the array.
        for (int i = 0; i < BACKGROUND_IMAGE_COUNT; i++) {

            try{
                ImageButton imgButton=new ImageButton(getActivity());
                imgButton.setBackgroundResource(WorkSpace.mBgImageResIdArray[i]);
                imgButton.setLayoutParams(params);
                imgButton.setTag(i);


                imgButton.setOnClickListener(onBackgroundImageClickListener);

                bgLayout.addView(imgButton);
            }
            catch(Exception e) {
            }
        }


        // initialize frame images
        LinearLayout frameLayout=(LinearLayout)mFrameLayout.findViewById(R.id.style_frame_images);
        frameLayout.removeAllViews();
        for (int i = 0; i < FRAME_IMAGE_COUNT; i++) {

            // Try-with-resources closes each asset stream after the drawable is decoded; a missing
            // asset throws, is caught, and leaves out only that frame.
            try(InputStream in=getActivity().getAssets().open("frame/frame_"+i+"_tn.png")){
                ImageButton imgButton=new ImageButton(getActivity());
                imgButton.setBackgroundDrawable(Drawable.createFromStream(in,null));
                imgButton.setLayoutParams(params);

                imgButton.setTag(i);


                imgButton.setOnClickListener(onFrameImageClickListener);

                frameLayout.addView(imgButton);

            }
            catch(Exception e){}
        }

    }


}
