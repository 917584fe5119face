/*
 * Drives AddtextActivity under Robolectric by clicking its views, answering its dialog and reading
 * the preview TextView and the result intent. The click and answer helpers idle the main looper so
 * posted work and new dialogs settle before any assert. Two tests restart the screen midway
 * through start(), which also rebinds preview to the new instance.
 */
package exito.photo.frame.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppUtils;
import exito.photo.frame.space.utils.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The add-text screen's text dialog, styling lists and result. */
@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {
    private AddtextActivity activity;
    private TextView preview;

    @Before
    public void setUp() {
        // patternItems is static and outlives each test; clearing it lets every launch fill it as
        // on first open.
        AppUtils.patternItems.clear();
        activity = start();
    }

    private AddtextActivity start() {
        AddtextActivity a = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        preview = (TextView) a.findViewById(R.id.txt_previewtext);
        return a;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of items the screen put into a list. */
    private ViewGroup row(int scrollId) {
        // Each list is a scroll view whose single child row holds the tappable items.
        return (ViewGroup) ((ViewGroup) activity.findViewById(scrollId)).getChildAt(0);
    }

    private AlertDialog answer(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog, which is a fresh one when the screen asked again.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent confirm() {
        click(R.id.btn_confirm);
        // Checks finishing and RESULT_OK before the intent is read, so callers get only a real
        // result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void addTextShowsTheTypedTextAndAsksAgainWhenEmpty() {
        click(R.id.btn_addnewtext);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();

        AlertDialog second = answer(first, "");
        // An empty answer leaves the preview at its starting text and opens a new dialog.
        assertEquals("hello", preview.getText().toString());
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        answer(second, "Sunny day");
        assertEquals("Sunny day", preview.getText().toString());
    }

    @Test
    public void eachListShowsItsItemsAndATapRestylesThePreview() {
        click(R.id.btn_setstyletext);
        assertTrue(activity.findViewById(R.id.hscrollview_style).isShown());
        ViewGroup fonts = row(R.id.hscrollview_style);
        assertEquals(AppUtils.FONTS.length, fonts.getChildCount());
        // Width before the font change; the new typeface must move it by more than the 0.5 px
        // tolerance.
        float width = preview.getPaint().measureText("hello");
        fonts.getChildAt(3).performClick();
        assertNotEquals(width, preview.getPaint().measureText("hello"), 0.5f);

        click(R.id.btn_setcolortext);
        assertTrue(activity.findViewById(R.id.hscrollview_color).isShown());
        ViewGroup colours = row(R.id.hscrollview_color);
        assertEquals(ColorPalette.getColors().size(), colours.getChildCount());
        colours.getChildAt(4).performClick();
        // The swatch at row position 4 applies the list's colour at index 4.
        assertEquals(ColorPalette.getColors().get(4).intValue(), preview.getCurrentTextColor());

        click(R.id.btn_multicolorcolorselectADDTEXT);
        assertTrue(activity.findViewById(R.id.btn_tealpinkcolorADDTEXT).isShown());
        click(R.id.btn_tealpinkcolorADDTEXT);
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);
        click(R.id.btn_setcolortext);
        assertTrue(activity.findViewById(R.id.hscrollview_color).isShown());
        // Opening the plain colours again hides the gradient palette.
        assertFalse(activity.findViewById(R.id.btn_tealpinkcolorADDTEXT).isShown());

        click(R.id.btn_setpatterntext);
        ViewGroup patterns = row(R.id.hscrollview_pattern);
        assertTrue(patterns.isShown());
        // The built-in patterns filled into the emptied list: 52 of them.
        assertEquals(52, patterns.getChildCount());
        patterns.getChildAt(5).performClick();
        // A pattern pick replaces the paint's shader with a bitmap one.
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
    }

    @Test
    public void confirmReturnsTheChoicesAndBackReturnsNothing() {
        click(R.id.btn_setstyletext);
        row(R.id.hscrollview_style).getChildAt(2).performClick();
        click(R.id.btn_setpatterntext);
        row(R.id.hscrollview_pattern).getChildAt(7).performClick();

        Intent result = confirm();
        assertEquals("hello", result.getStringExtra("TEXT"));
        // Positions are the tapped row indices.
        assertEquals(2, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(7, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        // The default true makes this fail unless the extra is present and false.
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        // no colour picked: the preview's black, not a transparent 0
        assertEquals(Color.BLACK, result.getIntExtra("TEXT_COLOR", 0));

        // A fresh screen, since the first one has finished.
        activity = start();
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void theLastPickDecidesWhichStylingIsReturned() {
        // Gradient first, then a plain colour: only the last pick may remain.
        click(R.id.btn_setcolortext);
        click(R.id.btn_multicolorcolorselectADDTEXT);
        click(R.id.btn_redbluecolorADDTEXT);
        click(R.id.btn_backmulticolorplatterADDTEXT);
        row(R.id.hscrollview_color).getChildAt(9).performClick();
        // A plain colour pick after a gradient removes the shader.
        assertNull(preview.getPaint().getShader());
        Intent solid = confirm();
        assertEquals(ColorPalette.getColors().get(9).intValue(), solid.getIntExtra("TEXT_COLOR", 0));
        assertFalse(solid.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertFalse(solid.getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        activity = start();
        click(R.id.btn_setcolortext);
        click(R.id.btn_multicolorcolorselectADDTEXT);
        click(R.id.btn_purpleorangecolorADDTEXT);
        click(R.id.btn_setpatterntext);
        // A later pattern pick wins over the gradient picked before it.
        row(R.id.hscrollview_pattern).getChildAt(12).performClick();
        Intent pattern = confirm();
        // The gradient index stays in the result even though the later pattern pick turned the
        // shader flag off.
        assertEquals(11, pattern.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(pattern.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertTrue(pattern.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(12, pattern.getIntExtra("TEXT_PATTERN_POS", -1));
    }
}
