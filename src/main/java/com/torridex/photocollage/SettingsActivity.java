/*
 * Shows the version text, built from the settings_version string and CommonDefine.VERSION, and
 * opens a mail composer addressed to CommonDefine.EMAIL when feedback is tapped.
 */
package com.torridex.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app version and opens a feedback mail.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.settings_version, CommonDefine.VERSION));
		findViewById(R.id.btnFeedback).setOnClickListener(v -> {
			try {
				// If no app can take a mailto Uri, startActivity throws and the empty catch makes
				// the tap do nothing.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CommonDefine.EMAIL)));
			} catch (Exception ignored) {}
		});
	}
}
