package exito.photo.frame.space;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adservice.AdService;
import exito.photo.frame.space.activity.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B -ntp -q test -Dtest=StartApp; not a test, so "mvn test" skips
 * it): starts the ad-service stand-in, starts the app from its start screen and saves a picture of
 * that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AdService service = AdService.start(0);
        System.setProperty("ads.service.url", service.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = (GridView) activity.findViewById(R.id.grid_ads);
            for (int i = 0; i < 500 && !iconsShown(grid); i++) {
                Thread.sleep(20);
                // Volley's ImageLoader hands icons over 100 ms (clock time) after they arrive.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue("the ad grid did not load", iconsShown(grid));

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target", "start-screen.png").getAbsoluteFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Start screen saved to " + file);
        } finally {
            service.stop();
        }
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((NetworkImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
