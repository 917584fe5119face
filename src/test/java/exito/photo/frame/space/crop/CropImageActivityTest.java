/*
 * Builds a 200x100 picture, red on its left half and blue on its right, saves it as a PNG and
 * starts CropImageActivity on it through the CropImage builder with a fixed 1:1 ratio. Drags given
 * in view coordinates first resize and then move the crop window. The test confirms the crop and
 * decodes the saved result to check that it is a 50x50 red square.
 */
package exito.photo.frame.space.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import exito.photo.frame.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen cuts the square under the window the user resized and moved. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    /**
     * Sends a whole down, move and up gesture at the given view coordinates, 10 ms apart.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void croppedSquareComesFromTheResizedAndMovedWindow() throws Exception {
        // 200x100: left half red, right half blue; the 1:1 window starts over the middle (50..150)
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        // A plain host activity provides the cache folder for the PNG and acts as the caller whose
        // for-result intent is replayed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(host.getCacheDir(), "halves.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CropImage.activity(Uri.fromFile(file)).setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false).setFixAspectRatio(true).setAspectRatio(1, 1).start(host);
        // Robolectric does not launch started activities, so the intent the builder issued is
        // taken from the host and used to build the crop screen.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = crop.findViewById(R.id.crop_image_view);
        // The picture is fitted whole into the view and centred: scale is the smaller ratio and
        // left and top are the leftover margins, so picture point (x, y) is at (left + x*scale,
        // top + y*scale); a 400x400 view gives scale 2, left 0, top 100.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;

        // Top-left corner from picture (50, 0) to (100, 50): the window shrinks to 50x50 at (100, 50)
        drag(view, left + 50 * scale, top, left + 100 * scale, top + 50 * scale);
        // Dragged from inside far to the left: the window stops at the picture's left edge
        drag(view, left + 125 * scale, top + 75 * scale, 0, top + 75 * scale);
        // Confirming writes the crop and sets the result intent that getActivityResult reads.
        crop.findViewById(R.id.btn_crop_confirm).performClick();

        Bitmap result = BitmapFactory.decodeFile(
                CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        // After the move the window spans x 0..50 and y 50..100, all red; a window still over the
        // blue half would fail at (49, 49).
        assertEquals(50, result.getWidth());
        assertEquals(50, result.getHeight());
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(49, 49));
    }
}
