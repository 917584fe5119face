/*
 * Reads the builder's extras, decodes the source at a bounded size through BitmapLoader, and hands
 * both to the CropImageView. A source that fails to open or decode ends the screen before any
 * button is wired. In onClick every branch finishes the activity, so the result set just before
 * finish() is what the caller receives.
 */
package exito.photo.frame.space.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen: shows the source picture in a CropImageView. "Crop" writes the window's part
 * as a PNG into the cache folder and returns it as a CropImage.ActivityResult; a picture that
 * cannot be read or written returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.decode(getContentResolver(), (Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            // Any failure to open or decode leaves bitmap null and takes the error branch below.
            e.printStackTrace();
        }
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        // The bitmap goes in before the options: setFixedAspectRatio and setAspectRatio each reset
        // the window, which needs the bitmap, and the last reset sees both the flag and the ratio.
        cropImageView.setImageBitmap(bitmap);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        cropImageView.setGuidelines(guidelines == null ? CropImageView.Guidelines.OFF : guidelines);
        cropImageView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        findViewById(R.id.btn_crop_confirm).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_crop_confirm) {
            try {
                // The timestamp keeps file names apart for crops made in different milliseconds.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality argument has no effect; a false return
                    // becomes an IOException and so the error result.
                    if (!cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out))
                        throw new IOException("PNG not written: " + file);
                } finally {
                    // Closed on both the success path and the throwing path.
                    out.close();
                }
                Intent result = new Intent();
                result.putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file)));
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                e.printStackTrace();
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            }
        } else {
            // Only the cancel button reaches here, being the other view this listener is set on.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
