package com.torridex.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the saved collage and sends it through the system chooser.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		String imagePath = getIntent().getStringExtra(CommonDefine.SHARE_IMAGE_PATH);
		Button sendButton = findViewById(R.id.btnShareSend);
		// saveCollage leaves the path "" when saving failed: then there is nothing to show or send,
		// and the user is told so.
		if (imagePath == null || !new File(imagePath).isFile()) {
			sendButton.setEnabled(false);
			Toast.makeText(this, R.string.share_save_failed, Toast.LENGTH_LONG).show();
			return;
		}
		((ImageView) findViewById(R.id.share_preview)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		sendButton.setOnClickListener(v -> {
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
		});
	}
}
