/*
 * Robolectric tests for the "add photo" button on the edit screen. setUp starts EditActivity with
 * a 50x40 photo and waits until the photo has been placed. pickPhoto grants storage access, clicks
 * add, and answers the ACTION_PICK request with a file; this should start CropImageActivity for
 * request 203. cropAndReturn runs the crop screen and hands its result back. The tests check the
 * square shape that gets added, failure toasts and refusals, and that BitmapUtils.shapeItems holds
 * one entry per photo on the screen.
 */
package exito.photo.frame.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;

import exito.photo.frame.space.R;
import exito.photo.frame.space.ShapeUtils.ShapeItem;
import exito.photo.frame.space.ShapeUtils.ShapeView;
import exito.photo.frame.space.crop.CropImage;
import exito.photo.frame.space.crop.CropImageActivity;
import exito.photo.frame.space.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** "Add photo" on the edit screen, through the picker and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityAddPhotoTest {
    /**
     * Both storage permissions are granted or denied together, matching the two results passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private EditActivity activity;
    private RelativeLayout editLayout;

    /**
     * Writes a solid green PNG of the given size to the cache directory and returns the file.
     */
    private File png(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // shapeItems is static and outlives each test, so it is emptied before the activity adds
        // the starting photo to it.
        BitmapUtils.shapeItems.clear();
        Intent start = new Intent(app, EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(png("start.png", 50, 40)).toString());
        activity = Robolectric.buildActivity(EditActivity.class, start).setup().get();
        editLayout = activity.findViewById(R.id.relative_edit);
        // The starting photo appears asynchronously. The loop alternates running main-looper tasks
        // with 10 ms sleeps, up to 300 times (about 3 s), until the edit layout has its second
        // child.
        for (int i = 0; i < 300 && editLayout.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails setup if the starting photo never arrived, so later child counts of 2 or 3 are
        // measured from a known base.
        assertEquals(2, editLayout.getChildCount());
    }

    // "Add" with storage granted; the picker answers with the file. Returns the crop request.
    private ShadowActivity.IntentForResult pickPhoto(File file) {
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
        // Delivers RESULT_OK for the pick request with the file URI as data, which should lead the
        // activity to start the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // 203 is the request code the crop result must come back under; cropAndReturn reuses
        // crop.intent so the result is matched to it.
        assertEquals(203, crop.requestCode);
        return crop;
    }

    // Runs the crop screen, confirms, and hands its result back.
    private void cropAndReturn(ShadowActivity.IntentForResult crop) {
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen may already be finishing after setup, for example when the image could
        // not be read; the confirm button is only pressed while it is still open.
        if (!cropActivity.isFinishing())
            cropActivity.findViewById(R.id.btn_crop_confirm).performClick();
        // Whatever result code and intent the crop screen set are handed back as they are, so both
        // success and failure reach EditActivity.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(),
                shadowOf(cropActivity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedAndCroppedPhotoIsAddedAsSquareShape() throws Exception {
        // A 90x60 photo is expected to come back cropped to a 60x60 square, the shorter side.
        cropAndReturn(pickPhoto(png("pick.png", 90, 60)));

        assertEquals(3, editLayout.getChildCount());
        assertTrue(editLayout.getChildAt(2) instanceof ShapeView);
        // Index 1 is used because index 0 holds the starting photo.
        Bitmap added = BitmapUtils.shapeItems.get(1).getSourceBitmap();
        assertEquals(60, added.getWidth());
        assertEquals(60, added.getHeight());
    }

    @Test
    public void unreadablePhotoEndsInCropErrorToast() throws Exception {
        File notPicture = new File(app.getCacheDir(), "broken.png");
        FileOutputStream out = new FileOutputStream(notPicture);
        // Plain text bytes under a .png name, which cannot be decoded as an image.
        out.write("not a picture".getBytes("UTF-8"));
        out.close();

        cropAndReturn(pickPhoto(notPicture));

        assertEquals(app.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        // Only the error toast appears; the layout keeps just its two starting children.
        assertEquals(2, editLayout.getChildCount());
    }

    @Test
    public void croppedFileThatFailsToDecodeAddsNoShape() throws Exception {
        ShadowActivity.IntentForResult crop = pickPhoto(png("pick.png", 90, 60));
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.btn_crop_confirm).performClick();
        Intent result = shadowOf(cropActivity).getResultIntent();
        // Opening the cropped output for writing and closing it at once truncates it to zero
        // bytes. The crop then reports success but leaves a file that cannot be decoded.
        new FileOutputStream(CropImage.getActivityResult(result).getUri().getPath()).close();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, editLayout.getChildCount());
        // The list still holds only the starting photo.
        assertEquals(1, BitmapUtils.shapeItems.size());
    }

    @Test
    public void deniedStorageOpensNoPicker() {
        shadowOf(app).denyPermissions(STORAGE);
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        // With storage denied, the click is expected to ask for permission; Robolectric records
        // that request as an activity started for result with request code 200.
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the request
        // Simulates the user refusing both permissions, after which no picker may start.
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void fourthPhotoIsRefused() {
        shadowOf(app).grantPermissions(STORAGE);
        // Together with the starting photo this makes three items, the limit named in the toast.
        BitmapUtils.shapeItems.add(new ShapeItem());
        BitmapUtils.shapeItems.add(new ShapeItem());
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
