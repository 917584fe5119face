/*
 * Robolectric tests for the saved-creations list and the full-screen viewer. setUp writes three
 * single-colour PNGs into the app folder on emulated external storage. It also registers
 * MediaStoreStandIn in place of the media store, so deletes can be read back. Each test then
 * starts CreationActivity, or starts CreationViewActivity directly with the same position,
 * path-array and size extras the list sends. The checks cover the "current/total" counter, paging,
 * sharing through a content URI, and deleting with a confirm dialog whose checkbox stops later
 * dialogs from appearing.
 */
package exito.photo.frame.space.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The creations list and the viewer's counter, paging, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class CreationViewActivityTest {
    /**
     * One creation is written per colour, so the expected counts of 3 come from this length.
     * Because the colours differ, the share test can tell which file came through the content URI.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Built when the test instance is created, so it points into Robolectric's emulated external
     * storage; setUp creates the directory.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    /**
     * Kept in the order listFiles returned, which need not follow the creation0..2 names; paths is
     * index-aligned with it, so position i in the viewer means files[i].
     */
    private File[] files;
    private String[] paths;
    private MediaStoreStandIn mediaStore;

    /** Stands in for the device's media store: records the rows asked to go. */
    public static class MediaStoreStandIn extends ContentProvider {
        final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            deleted.add(uri + " " + where + " " + Arrays.toString(args));
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        FinalActivityTest.forgetFileProviderRoots();
        // Registering under MediaStore.AUTHORITY sends content-resolver calls on media store URIs
        // to this instance; the returned object is kept so tests can read its deleted list.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mkdirs result is ignored; a folder that already exists is fine.
        folder.mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            FileOutputStream out = new FileOutputStream(new File(folder, "creation" + i + ".png"));
            // PNG is lossless, so the quality argument has no effect and every pixel keeps its
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // Paths are taken from the directory listing rather than built from names, because the
        // list test expects the list to pass them in this same order.
        files = folder.listFiles();
        paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work such as page changes and
        // dialogs completes before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CreationViewActivity openViewer(int position) {
        // Sends the same three extras that listOpensViewerAtTappedCreation checks on the list's
        // intent, so the viewer can be tested without going through the list.
        Intent intent = new Intent().putExtra("position", position).putExtra("filepath", paths)
                .putExtra("size", paths.length);
        return Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
    }

    private static String counter(CreationViewActivity viewer) {
        // The counter shows a 1-based position over the total, for example "2/3" for position 1 of
        // three.
        return ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void listOpensViewerAtTappedCreation() {
        CreationActivity list = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.grid_creations);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.txt_nocreation).getVisibility());
        // Clicks the grid at position 1 with id 1, which should open the second creation.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertArrayEquals(paths, intent.getStringArrayExtra("filepath"));
        assertEquals(3, intent.getIntExtra("size", 0));
        // The viewer is built from the captured intent itself, so this step checks what the list
        // actually sent: position 1 gives "2/3".
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
        assertEquals("2/3", counter(viewer));
    }

    @Test
    public void listSaysSoWhenNoCreationIsLeft() {
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        // The files are deleted after the list is already showing three items; the result of each
        // delete is not checked.
        for (File file : files) {
            file.delete();
        }
        // Pausing and then resuming is the only step between the deletes and the checks, so these
        // assertions expect the list to be rebuilt on resume.
        controller.pause().resume();
        assertEquals(0, ((GridView) controller.get().findViewById(R.id.grid_creations)).getAdapter().getCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.txt_nocreation).getVisibility());
    }

    @Test
    public void pagingMovesTheCounter() {
        CreationViewActivity viewer = openViewer(0);
        assertEquals("1/3", counter(viewer));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        assertEquals("3/3", counter(viewer));
    }

    @Test
    public void shareSendsCurrentFileThroughFileProvider() throws Exception {
        CreationViewActivity viewer = openViewer(1);
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // The started activity is a wrapper whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://exito.photo.frame.space.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Opening the URI through the resolver proves it maps to a readable file. Each file is one
        // solid colour, so comparing pixel (0, 0) with paths[1] is enough to show the right
        // creation was shared.
        InputStream in = viewer.getContentResolver().openInputStream(uri);
        assertEquals(BitmapFactory.decodeFile(paths[1]).getPixel(0, 0), BitmapFactory.decodeStream(in).getPixel(0, 0));
        in.close();
    }

    private Dialog clickDelete(CreationViewActivity viewer) {
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        idle();
        // When no new dialog appears because the box was ticked earlier, this returns the previous
        // dialog again; tickedBoxSkipsLaterDialogsAndLastDeleteCloses relies on that with
        // assertSame.
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteAsksThenRemovesPageAndMediaStoreRow() throws Exception {
        CreationViewActivity viewer = openViewer(1);
        Dialog dialog = clickDelete(viewer);
        assertTrue(dialog.isShowing());
        confirm(dialog);
        // After deleting index 1 of three, the viewer stays at index 1, which now holds the former
        // third creation, so the counter reads "2/2".
        assertEquals("2/2", counter(viewer));
        // Exactly one media store delete is expected. It targets the external files URI, selects
        // on _data=?, and passes the canonical path of the deleted file.
        assertEquals(Arrays.asList(MediaStore.Files.getContentUri("external") + " _data=? ["
                + files[1].getCanonicalPath() + "]"), mediaStore.deleted);
    }

    @Test
    public void tickedBoxSkipsLaterDialogsAndLastDeleteCloses() {
        CreationViewActivity viewer = openViewer(0);
        Dialog dialog = clickDelete(viewer);
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        confirm(dialog);
        // Deleting index 0 of three leaves the first of the two remaining creations on screen, so
        // the counter reads "1/2".
        assertEquals("1/2", counter(viewer));
        // No new dialog is shown, yet the creation is still deleted, taking the count from two to
        // one.
        assertSame(dialog, clickDelete(viewer));
        assertEquals("1/1", counter(viewer));
        assertFalse(viewer.isFinishing());
        // Deleting the last creation leaves nothing to show, and the viewer is expected to finish.
        clickDelete(viewer);
        assertTrue(viewer.isFinishing());
    }
}
