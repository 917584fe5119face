/*
 * Runs MainActivity against the local AdService HTTP server and checks the ads grid, the single
 * download_app post and where the start screen's buttons and ads lead. setUp starts the server on
 * a free port, points the app at it through the ads.service.url system property and clears the
 * app's preferences; tearDown removes the property and stops the server. Answers come back over a
 * real socket, so tests poll with idle, which sleeps briefly and then drains the main looper, for
 * a bounded number of rounds. A test may replace service.places to change what display_ads
 * returns.
 */
package exito.photo.frame.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adservice.AdService;
import exito.photo.frame.space.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server whose places JSON and downloadAppPosts counter the tests change and read.
     */
    private AdService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; baseUrl() reports it with a trailing slash for the app to
        // append endpoint names to.
        service = AdService.start(0);
        System.setProperty("ads.service.url", service.baseUrl());
        // Clears the preferences file named after the package so no state from an earlier test
        // carries over.
        RuntimeEnvironment.getApplication().getSharedPreferences("exito.photo.frame.space", 0).edit().clear().commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.service.url");
        service.stop();
    }

    /**
     * The sleep gives network threads time to deliver before queued main-looper work is run.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the start screen and idles (at most 10 s) until its grid shows ads. */
    private static MainActivity startAndWaitForGrid() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_ads);
        // Stops as soon as the grid has any child; if ads never arrive the loop gives up after 500
        // rounds and the test fails on its assertion instead of hanging.
        for (int i = 0; i < 500 && grid.getChildCount() == 0; i++) idle();
        return activity;
    }

    /**
     * Reads the app names from the grid's child views in order; only views that exist as children
     * count, not every adapter item.
     */
    private static List<String> gridNames(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_ads);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void startScreenShowsTheAdsOfPlace1() throws Exception {
        MainActivity activity = startAndWaitForGrid();
        // These six names are place 1's ads in the places JSON the server loaded at start.
        assertEquals(Arrays.asList("Sky Notes", "Tide Clock", "Leaf Diary", "Pixel Chess", "Rain Radio", "Trail Map"),
                gridNames(activity));
    }

    @Test
    public void onlyTheFirstStartPostsDownloadApp() throws Exception {
        startAndWaitForGrid();
        // Waits for the first post, then starts again and idles 15 more rounds so a second post
        // would have time to arrive before the count is checked.
        for (int i = 0; i < 500 && service.downloadAppPosts.get() == 0; i++) idle();
        startAndWaitForGrid();
        for (int i = 0; i < 15; i++) idle();
        assertEquals(1, service.downloadAppPosts.get());
    }

    @Test
    public void aPlaceWithoutAdsKeepsThePlacesParsedBeforeIt() throws Exception {
        // Place 2 has no ads array: place 1's ad must survive, while places 2 and 4 stay empty, so
        // nothing after the gap is read.
        service.places = "{\"places\":[{\"id\":\"1\",\"ads\":[{\"name\":\"Sky Notes\",\"package_name\":\"a.b\",\"icon\":\"\"}]},"
                + "{\"id\":\"2\"},{\"id\":\"4\",\"ads\":[{\"name\":\"Star Guide\",\"package_name\":\"c.d\",\"icon\":\"\"}]}]}";
        MainActivity activity = startAndWaitForGrid();
        assertEquals(Arrays.asList("Sky Notes"), gridNames(activity));
        assertTrue(activity.adsGridLoader.adsPlace2.isEmpty());
        assertTrue(activity.adsGridLoader.adsPlace4.isEmpty());
    }

    @Test
    public void loadingAgainReplacesTheAdsInsteadOfAddingThem() throws Exception {
        MainActivity activity = startAndWaitForGrid();
        service.places = "{\"places\":[{\"id\":\"1\",\"ads\":[{\"name\":\"Sky Notes\",\"package_name\":\"a.b\",\"icon\":\"\"}]}]}";
        // Loads again on the same loader after the JSON changed; the poll waits until place 1 no
        // longer holds the first load's six ads.
        activity.adsGridLoader.loadAds();
        for (int i = 0; i < 500 && activity.adsGridLoader.adsPlace1.size() == 6; i++) idle();
        // One name, not seven: the second load replaces the list instead of appending to it.
        assertEquals(Arrays.asList("Sky Notes"), gridNames(activity));
    }

    @Test
    public void buttonsAndAdsOpenTheirScreens() throws Exception {
        MainActivity activity = startAndWaitForGrid();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled pick must start nothing; a picked image opens EditActivity with the image
        // URI as a string in FINAL_URI.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", edit.getStringExtra("FINAL_URI"));

        activity.findViewById(R.id.btn_creations).performClick();
        assertEquals(CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        GridView grid = (GridView) activity.findViewById(R.id.grid_ads);
        // Taps position 1, Tide Clock; its package name from the server JSON becomes the market
        // URI of the view intent.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.tideclock"), store.getData());
    }
}
