/*
 * Shows a start screen and then closes it with an animation. The screen is either a logo and
 * loading layout or an ad container, chosen by an int start reason in the launching intent. A
 * cancel, from the button or from Back outside the logo state, runs showFinishAnimation. That
 * animation shrinks the root layout with a circular reveal toward the fabButton view while an
 * ObjectAnimator slides it there through setMaskLocation. When the animation set ends, the
 * activity finishes. mStatus decides whether Back may cancel. mIsFinished, set in onDestroy, stops
 * the end callback once teardown has begun.
 */
package com.torridex.photocollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torridex.photocollage.View.CircleProgressView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import interpolation.SmoothInterpolator;
import io.codetail.animation.ViewAnimationUtils;
import maskpath.MaskOffset;
import maskpath.MaskPathBuilder;
import maskpath.PointEvaluator;

public class StartActivity extends Activity{
    /**
     * Screen states kept in mStatus; onKeyDown lets Back cancel in every state except
     * STATUS_SHOWING_LOGO.
     */
    private final static int STATUS_NONE = 0x00;
    private final static int STATUS_SHOWING_LOGO = 0x01;
    private final static int STATUS_LOADING_AD = 0x02;
    private final static int STATUS_SHOWING_AD = 0x03;
    
    private RelativeLayout mAdLayout;
    private RelativeLayout mRootLayout;
    private RelativeLayout mLoadingLayout;
    private CircleProgressView mCancelProgressView;
    private CircularProgressBar mProgressLoading;
    private int mStatus = STATUS_NONE;
    /**
     * Set in onDestroy so the finish animation's end callback does not act after teardown.
     */
    private boolean mIsFinished = false;
    private Handler mHandler = new Handler();
    private int mStartReason = CommonDefine.START_REASON_UNKNOWN;
    private LinearLayout mFbNativeAdLayout = null;

    // control location of mask
    public void setMaskLocation(MaskOffset off) {
        // ObjectAnimator finds this setter by reflection from the property name "maskLocation", so
        // its name, public access and MaskOffset parameter must stay. It moves the whole root
        // layout.
        if(mRootLayout != null) {
            mRootLayout.setX(off.x);
            mRootLayout.setY(off.y);
        }
    }

    // Called when cancel self
    private void cancelSelf() {
        // If building or starting the animation throws, the activity still finishes at once,
        // without animation.
        try {
            showFinishAnimation();
        } catch(Exception ex) {
            clearAdResources();
            finish();
        }
    }

    
    // clear ad resource if need
    public static void clearAdResources() {
    }
    
    
	/**
	 * Looks views up by id, so it must run after setContentView. The ad reason shows the ad
	 * container and hides the loading layout and cancel progress; the spinner is made visible and
	 * then hidden in the same pass, so it ends hidden. Any other reason shows the logo layout.
	 */
	private void initMe() {
        mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingAdLayout);
        mAdLayout = (RelativeLayout) findViewById(R.id.adContainer);
        mCancelProgressView = (CircleProgressView) findViewById(R.id.cancelProgressView);
        mProgressLoading = (CircularProgressBar) findViewById(R.id.progressBar1);
        mStatus = STATUS_NONE;
        mFbNativeAdLayout = (LinearLayout)findViewById(R.id.nativeAdContainer);
        // The native ad container is emptied and hidden on every start, whatever the reason.
        mFbNativeAdLayout.removeAllViews();
        mFbNativeAdLayout.setVisibility(View.GONE);
        if(mStartReason == CommonDefine.START_REASON_SHOW_AD) {
            mProgressLoading.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mAdLayout.setVisibility(View.VISIBLE);
            mCancelProgressView.setVisibility(View.GONE);
            mStatus = STATUS_LOADING_AD;
            mProgressLoading.setVisibility(View.GONE);
        } else {
            mStatus = STATUS_SHOWING_LOGO;
            mLoadingLayout.setVisibility(View.VISIBLE);
            mAdLayout.setVisibility(View.GONE);
        }
	}
	
    /**
     * Both rectangles are moved into the parent's coordinates so their centres can be subtracted.
     * The reveal starts at the half-diagonal, which covers the whole layout from its centre, and
     * ends at half the fab's width; a 600x800 root starts at hypot(300, 400) = 500.
     */
    private void showFinishAnimation() {
        final View finishView = findViewById(R.id.fabButton);
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        Rect finalRect = new Rect(), currentRect = new Rect();
        finishView.getDrawingRect(finalRect);
        mRootLayout.getDrawingRect(currentRect);
        parent.offsetDescendantRectToMyCoords(finishView, finalRect);
        parent.offsetDescendantRectToMyCoords(mRootLayout, currentRect);
        
        int cx = currentRect.centerX();
        int cy = currentRect.centerY();
        
        float finalRadius = (float) Math.hypot(currentRect.width() * .5f, currentRect.height() * .5f);
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRootLayout, cx,
                cy, finalRadius, finishView.getWidth()/2.f, View.LAYER_TYPE_HARDWARE);
        
        // translation
        float dx = finalRect.centerX() - currentRect.centerX();
        float dy = finalRect.centerY() - currentRect.centerY();
        // The path runs from (0, 0) to the centre offset, and the PointEvaluator walks it, giving
        // setMaskLocation the x and y at each frame.
        MaskPathBuilder fabPath = new MaskPathBuilder();
        fabPath.moveTo(0, 0);
        fabPath.lineTo(dx, dy);
        ObjectAnimator positionAnimator = ObjectAnimator.ofObject(this, "maskLocation",
                new PointEvaluator(), fabPath.build().toArray());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(circularReveal,positionAnimator);
        set.setInterpolator(new SmoothInterpolator());
        // The reveal and the slide share one 500 ms duration and interpolator, so they end
        // together.
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            	// Returns early if onDestroy already ran, so finish is not called again after
            	// teardown.
            	if(mIsFinished)
            		return;
            	mRootLayout.setVisibility(View.INVISIBLE);
                if(mStartReason == CommonDefine.START_REASON_SHOW_AD) {
                    clearAdResources();
                }
                finish();
            }
        });
        set.start();
    }
    
    // buttons click callback
    public void onButtonCancelClicked(View v) {
        cancelSelf();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
        try {
            // A missing extra and any exception while reading the intent both fall back to
            // START_REASON_UNKNOWN, which initMe treats as the logo case.
            if(!getIntent().hasExtra(CommonDefine.ACTIVITY_START_REASON)) {
                mStartReason = CommonDefine.START_REASON_UNKNOWN;
            } else {
                mStartReason = getIntent().getIntExtra(CommonDefine.ACTIVITY_START_REASON, CommonDefine.START_REASON_UNKNOWN);
            }
        } catch (Exception ex) {
            mStartReason = CommonDefine.START_REASON_UNKNOWN;
        }
        initMe();
	}

	@Override
	protected void onDestroy() {
        mStatus = STATUS_NONE;
        // Set before super.onDestroy so that a pending animation end sees it.
        mIsFinished = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it does nothing while the logo shows, and otherwise it cancels
        // with the animation.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mStatus != STATUS_SHOWING_LOGO) {
                cancelSelf();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

}
