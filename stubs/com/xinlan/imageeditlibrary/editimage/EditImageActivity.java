// Stand-in for the image edit library's EditImageActivity: a small editor of our own, built in
// code (it cannot use the app's resources). It shows the image, turns it a quarter turn clockwise
// on each tap of Rotate, and on Save writes it as JPEG to the output path and returns RESULT_OK
// with "image_is_edit" = true. Back, or an image that cannot be opened, gives RESULT_CANCELED.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {

    private static final String EXTRA_IMAGE_URI = "image_uri";
    private static final String EXTRA_OUTPUT_PATH = "output_path";

    private ImageView imageView;
    private Bitmap bitmap;

    public static void start(Activity context, String imageUri, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Button rotate = new Button(this);
        rotate.setText("Rotate");
        rotate.setOnClickListener(v -> rotate());
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> save());

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(rotate, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);

        bitmap = decode(getIntent().getStringExtra(EXTRA_IMAGE_URI));
        imageView.setImageBitmap(bitmap);
    }

    /** Opens the image; null on failure. */
    private Bitmap decode(String imageUri) {
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void rotate() {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        String outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        if (bitmap != null && outputPath != null) {
            try (OutputStream out = new FileOutputStream(outputPath)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    setResult(RESULT_OK, new Intent().putExtra("image_is_edit", true));
                }
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
