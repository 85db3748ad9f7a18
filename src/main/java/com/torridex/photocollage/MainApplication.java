package com.torridex.photocollage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows StartActivity whenever the app comes to the foreground: the logo the first time in a
 * process, an ad on later returns while resume handling is enabled.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private boolean resumeHandlingEnabled = true;
	private boolean logoShown = false;
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	public void setResumeHandlingEnabled(boolean enabled) {
		this.resumeHandlingEnabled = enabled;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Only the first started activity brings the app to the foreground.
		if (startedActivities++ > 0) return;
		int reason;
		if (!logoShown) {
			logoShown = true;
			reason = CommonDefine.START_REASON_SHOW_LOGO;
		} else if (resumeHandlingEnabled) {
			reason = CommonDefine.START_REASON_SHOW_AD;
		} else {
			return;
		}
		Intent intent = new Intent(activity, StartActivity.class);
		intent.putExtra(CommonDefine.ACTIVITY_START_REASON, reason);
		activity.startActivity(intent);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
