/*
 * Opens the sticker picker, switches to its third tab, taps the third sticker and checks that the
 * activity finishes with RESULT_OK and both extras set.
 */
package exito.photo.frame.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import exito.photo.frame.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sticker picker returns the tapped sticker's category and position. */
@RunWith(RobolectricTestRunner.class)
public class SmileyActivityTest {

    @Test
    public void tapOnStickerReturnsCategoryAndPosition() {
        SmileyActivity activity = Robolectric.buildActivity(SmileyActivity.class).setup().get();
        // The tabs are the children of layout_smiley_tabs; the result carries the tab's label "3",
        // not its index.
        TextView tab = (TextView) ((LinearLayout) activity.findViewById(R.id.layout_smiley_tabs)).getChildAt(2);
        assertEquals("3", tab.getText().toString());
        tab.performClick();
        // Idling lets the tab switch refill the grid before a sticker is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.grid_smiley);
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("3", result.getStringExtra("CATAGORY_NAME"));
        // The default of -1 makes a missing position extra fail the check.
        assertEquals(2, result.getIntExtra("SELECT_SMILEY_POSITION", -1));
    }
}
