/*
 * Drives FinalActivity under Robolectric with a known 40x30 picture and checks its preview, save,
 * share and wallpaper actions. setUp clears the FileProvider root cache, builds the picture, puts
 * it in the static BitmapUtils.bitmap and only then builds the activity, so the activity starts
 * with that picture. Save and wallpaper go through confirm, which clicks a button and accepts the
 * dialog it opens. Each test then checks one visible effect: the storage folder, the started
 * intents, the latest toast or the shadow WallpaperManager.
 */
package exito.photo.frame.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;
import exito.photo.frame.space.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The final screen's preview, save, share and wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /**
     * Both storage permissions, in the order used when answering the request and when granting
     * them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where a saved picture is expected; the save test counts its files and treats a missing
     * folder as zero.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    private Bitmap picture;
    private FinalActivity activity;

    /**
     * FileProvider caches its roots per authority in a static map, while each test has its own
     * storage folders: forget the cache so the roots follow this test's folders.
     */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is reached by reflection; if the field is absent,
        // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so FileProvider lookups made during this test resolve
        // against this test's storage.
        forgetFileProviderRoots();
        // A red picture with one blue pixel at (5, 5); assertIsPicture checks that pixel and the
        // far corner (39, 29), so a blank, recoloured or cropped copy fails.
        picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.setPixel(5, 5, Color.BLUE);
        // Assigned before buildActivity, because the preview test expects the activity to show
        // this very object.
        BitmapUtils.bitmap = picture;
        activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    /**
     * Clicks, idles so the confirmation dialog appears, presses its positive button and idles
     * again so the triggered work has run before the caller asserts; it assumes the latest dialog
     * is an AlertDialog.
     */
    private void confirm(int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertIsPicture(Bitmap bitmap) {
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
        assertEquals(Color.RED, bitmap.getPixel(39, 29));
    }

    @Test
    public void previewShowsThePicture() {
        ImageView preview = activity.findViewById(R.id.img_next);
        // assertSame rather than a pixel compare: the preview must hold the same bitmap object
        // that was put in BitmapUtils.bitmap.
        assertSame(picture, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesPngOnlyWhenStorageIsGranted() {
        confirm(R.id.btn_save);
        // Without the permission, saving asks for it with request code 200; the test then answers
        // that request as denied.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial must write nothing; a folder that was never created counts as zero files.
        assertEquals(0, folder.exists() ? folder.list().length : 0);

        // Once granted, the same confirm saves at once: exactly one PNG must appear, decode to the
        // picture and be followed by the toast.
        shadowOf(app).grantPermissions(STORAGE);
        confirm(R.id.btn_save);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertIsPicture(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsPictureThroughFileProvider() throws Exception {
        activity.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND whose stream is a content URI under the
        // app's FileProvider authority, not a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://exito.photo.frame.space.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading the URI back through the content resolver shows the provider maps it to a real
        // file holding the picture; this depends on the cache cleared in setUp.
        InputStream in = app.getContentResolver().openInputStream(uri);
        assertIsPicture(BitmapFactory.decodeStream(in));
        in.close();
    }

    @Test
    public void shareWithNoPictureHeldSaysNotFound() {
        BitmapUtils.bitmap = null;
        // A fresh activity is needed because the one from setUp was built while the picture was
        // still set.
        activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        // Nothing may be started when there is no picture to share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setWallpaperMakesThePictureTheWallpaper() {
        confirm(R.id.btn_setWall);
        // The shadow WallpaperManager keeps the bitmap set for the system screen, so it can be
        // read back and compared.
        assertIsPicture(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
