/*
 * Robolectric tests for the edit screen as a whole. start builds EditActivity, optionally with a
 * 200x200 photo of one colour, and waits for that photo to appear. Because the photo is a single
 * known colour, the tests can count or compare pixels exactly to check the shape mask, effects,
 * frames, text colour and the final composed bitmap. The helpers send touches through the window,
 * lay out RecyclerViews wide enough to reach any row, and answer screens started for a result.
 * setUp resets the static BitmapUtils state, which EditActivity and the final compose step share
 * across tests.
 */
package exito.photo.frame.space.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import exito.photo.frame.space.MitUtils.frames.FrameBitmapProvider;
import exito.photo.frame.space.R;
import exito.photo.frame.space.ShapeUtils.ShapeView;
import exito.photo.frame.space.StickUtils.ClipArt;
import exito.photo.frame.space.StickUtils.StickerTextView;
import exito.photo.frame.space.utils.AppConstants;
import exito.photo.frame.space.utils.BitmapUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * PHOTO marks the photo's own pixels. BORDER is the colour the confirm test expects in a live
     * capture of the selected layers but not in the confirmed bitmap. INK is the text colour
     * passed to the text tool.
     */
    private static final int PHOTO = 0xFF3366CC, BORDER = Color.rgb(0, 229, 255), INK = 0xFF123456;
    private EditActivity activity;
    private RelativeLayout edit, stickers;

    @Before
    public void setUp() {
        // Both fields are static, so anything left over from an earlier test would change the
        // child counts and the confirm result.
        BitmapUtils.shapeItems.clear();
        BitmapUtils.bitmap = null;
    }

    /** Starts the screen, with a 200x200 photo of one colour when asked, and waits (5 s at most) for it. */
    private void start(boolean withPhoto) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        if (withPhoto) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(PHOTO);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Here the photo is passed as a plain file path rather than a URI string.
            intent.putExtra("FINAL_URI", file.getPath());
        }
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        edit = (RelativeLayout) activity.findViewById(R.id.relative_edit);
        stickers = (RelativeLayout) activity.findViewById(R.id.relative_stickerview);
        // Only runs with a photo. It idles the main looper and sleeps 50 ms per round, up to 100
        // rounds (5 s), until the photo becomes the edit layout's second child.
        for (int i = 0; withPhoto && edit.getChildCount() < 2 && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Touches the screen at (x, y) of the view, through the window as a finger would. */
    private void touch(View view, int action, float x, float y) {
        // Adding the view's position in the window turns view coordinates into window coordinates,
        // so dispatching through the decor view goes through normal hit-testing and parent
        // interception.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Press at (40, 40) inside the view, one move by (dx, dy), then release; with dx = dy = 0 this
     * is a tap.
     */
    private void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 40, 40);
        touch(view, MotionEvent.ACTION_MOVE, 40 + dx, 40 + dy);
        touch(view, MotionEvent.ACTION_UP, 40 + dx, 40 + dy);
    }

    private ShapeView shape() {
        // Child 1 of the edit layout is where start waits for the photo to appear.
        return (ShapeView) edit.getChildAt(1);
    }

    private Bitmap shapePixels() {
        // The photo's cut and filtered pixels are read from its image view's background bitmap.
        return ((BitmapDrawable) shape().getImageView().getBackground()).getBitmap();
    }

    /** Opens a list by its button and taps its row k, with the list laid out wide enough for every row. */
    private void tapRow(int button, int list, int k) {
        click(button);
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // At 9000 px wide every row gets laid out, so findViewByPosition(k) finds a view instead
        // of null, and the frame test can count all the children.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 9000, 100);
        recycler.getLayoutManager().findViewByPosition(k).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens a screen by the button and has it return RESULT_OK with the extras. */
    private void result(int button, Intent data) {
        click(button);
        // Replies to whatever this button started for a result, as if that screen had returned
        // RESULT_OK with data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts exact ARGB matches only; pixels that are close but not equal are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    /** The photo shows where the mask is opaque and nothing where it is clear. */
    private void assertCutTo(int mask) {
        // The mask is scaled to 200x200, the photo's size, so pixel (x, y) of the mask lines up
        // with pixel (x, y) of the photo.
        Bitmap pixels = shapePixels();
        Bitmap shape = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(),
                AppConstants.shapeMasks[mask]), 200, 200, true);
        int inside = 0, outside = 0;
        // Samples every 5 px in both directions, giving 40 x 40 = 1600 points.
        for (int y = 0; y < 200; y += 5)
            for (int x = 0; x < 200; x += 5) {
                int alpha = Color.alpha(shape.getPixel(x, y));
                if (alpha == 255 && pixels.getPixel(x, y) == PHOTO) inside++;
                if (alpha == 0 && pixels.getPixel(x, y) == 0) outside++;
                // Partly transparent mask pixels on the shape's edge are skipped. Elsewhere, a
                // clear mask point must be fully transparent (0) and an opaque point must be
                // exactly PHOTO.
                assertTrue(alpha != 0 && alpha != 255 || pixels.getPixel(x, y) == (alpha == 0 ? 0 : PHOTO));
            }
        // Both kinds must be seen, so a blank bitmap or an uncut photo cannot pass.
        assertTrue(inside > 0 && outside > 0);
    }

    private Bitmap frame() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageFrame)).getDrawable()).getBitmap();
    }

    @Test
    public void photoLoadsOnFirstFrameCutToFirstShape() throws Exception {
        start(true);
        assertEquals(2, edit.getChildCount());
        assertCutTo(0);
        // The frame shown on screen must be identical, pixel for pixel, to the provider's frame 0.
        assertTrue(frame().sameAs(new FrameBitmapProvider(activity).getFrame(0)));
    }

    @Test
    public void frameListShowsTwentyFramesAndTapSetsOne() throws Exception {
        start(true);
        tapRow(R.id.btn_frameNAVMENU, R.id.recyclerViewFrame, 7);
        // Twenty children are only possible because tapRow lays the list out wide enough for every
        // row.
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.recyclerViewFrame)).getChildCount());
        assertTrue(frame().sameAs(new FrameBitmapProvider(activity).getFrame(7)));
    }

    @Test
    public void shapeRowRecutsTappedPhoto() throws Exception {
        start(true);
        // Snapshot taken before selecting, to show that the shape row actually changed the pixels.
        Bitmap before = shapePixels();
        drag(shape(), 0, 0); // a tap selects the photo
        tapRow(R.id.btn_shapeNAVMENU, R.id.recyclerViewShape, 3);
        assertFalse(before.sameAs(shapePixels()));
        assertCutTo(3);
    }

    @Test
    public void shapeToolNeedsPhotoAndTap() throws Exception {
        start(false);
        click(R.id.btn_shapeNAVMENU);
        // Without any photo, the shape tool only shows this toast.
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
        // A second, fresh activity with a photo is started; since it was never tapped, the tool
        // should refuse and keep the shape panel hidden.
        start(true);
        click(R.id.btn_shapeNAVMENU);
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_shape).getVisibility());
    }

    @Test
    public void effectRowChangesTappedPhoto() throws Exception {
        start(true);
        drag(shape(), 0, 0); // a tap selects the photo
        tapRow(R.id.btn_effectNAVMENU, R.id.recyclerViewEffect, 1);
        // After effect row 1 no exact PHOTO pixels remain, and the centre pixel is opaque with
        // equal red, green and blue.
        int grey = shapePixels().getPixel(100, 100);
        assertEquals(0, count(shapePixels(), PHOTO));
        assertTrue(Color.alpha(grey) == 255 && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    @Test
    public void photoMovesByDragAndLongPressOpensOpacity() throws Exception {
        start(true);
        ShapeView shape = shape();
        float x = shape.getX(), y = shape.getY();
        drag(shape, 30, 40);
        // The photo must follow the finger exactly, within 0.01 px.
        assertEquals(x + 30, shape.getX(), 0.01);
        assertEquals(y + 40, shape.getY(), 0.01);

        touch(shape, MotionEvent.ACTION_DOWN, 40, 40);
        // Advancing the looper's clock past the long-press timeout lets the pending long-press
        // callback run while the finger is still down.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(shape, MotionEvent.ACTION_UP, 40, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_navigation_menu).getVisibility());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_opacity_shape);
        // The opacity slider starts at 255, full opacity; setting it to 100 must set the
        // background's alpha to the same value.
        assertEquals(255, seekBar.getProgress());
        seekBar.setProgress(100);
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
    }

    private ClipArt addSticker() {
        result(R.id.btn_stickerNAVMENU, new Intent().putExtra("CATAGORY_NAME", "2").putExtra("SELECT_SMILEY_POSITION", 1));
        // The new sticker is taken to be the last child of the sticker layer.
        return (ClipArt) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void stickerIsAddedMovedAndDeleted() throws Exception {
        start(false);
        ClipArt sticker = addSticker();
        assertEquals(1, stickers.getChildCount());
        float x = sticker.getX();
        drag(sticker, 30, 0);
        assertEquals(x + 30, sticker.getX(), 0.01);
        // A press at the sticker's top-left padding corner is expected to remove it from the
        // layer.
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.getPaddingLeft(), sticker.getPaddingTop());
        assertEquals(0, stickers.getChildCount());
    }

    private Bitmap addText(Intent data) {
        result(R.id.btn_textNAVMENU, data.putExtra("TEXT", "Hi").putExtra("TEXT_COLOR", INK));
        View text = stickers.getChildAt(stickers.getChildCount() - 1);
        assertTrue(text instanceof StickerTextView);
        // The text view is measured, laid out and drawn at 400x250 off screen, so its pixels can
        // be counted without depending on the screen size.
        Bitmap pixels = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 400, 250);
        text.draw(new Canvas(pixels));
        return pixels;
    }

    @Test
    public void textIsDrawnInItsColourOrGradient() throws Exception {
        start(false);
        // Plain text in INK must cover more than 500 exact INK pixels.
        assertTrue(count(addText(new Intent()), INK) > 500);
        Bitmap gradient = addText(new Intent().putExtra("TEXT_SHADER_ENABLED", true).putExtra("TEXT_SHADER_POS", 2));
        // With the gradient option on, no pixel keeps the plain INK colour, yet more than 500
        // pixels are still not fully transparent, so the text was drawn.
        assertEquals(0, count(gradient, INK));
        assertTrue(gradient.getWidth() * gradient.getHeight() - count(gradient, 0) > 500);
    }

    @Test
    public void confirmComposesBothLayersWithoutControls() throws Exception {
        start(true);
        // Dragging the photo and then a sticker selects them, so their controls show in a capture
        // of the live layers.
        drag(shape(), 30, 30);
        drag(addSticker(), 30, 30);
        shadowOf(getMainLooper()).idle();
        assertTrue(count(BitmapUtils.captureViews(edit, stickers), BORDER) > 0);

        click(R.id.btn_confirmNAVMENU);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(FinalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The composed bitmap has the edit layout's width. It contains no BORDER pixels, so the
        // controls were left out, and more than 1000 PHOTO pixels, so the photo is still there.
        assertEquals(edit.getWidth(), BitmapUtils.bitmap.getWidth());
        assertEquals(0, count(BitmapUtils.bitmap, BORDER));
        assertTrue(count(BitmapUtils.bitmap, PHOTO) > 1000);
    }
}
