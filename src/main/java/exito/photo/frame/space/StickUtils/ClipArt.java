/*
 * A sticker whose content is a plain ImageView showing the given drawable; moving, scaling,
 * resizing, deleting and opacity all come from StickerView and MovableView.
 */
package exito.photo.frame.space.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A picture sticker, drawn to fit its box.
 */
public class ClipArt extends StickerView {

    /**
     * Takes navigationLayout before opacityLayout, the reverse of StickerView's parameters, and
     * hands them up in StickerView's order.
     */
    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationLayout,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                   LinearLayout effectLayout) {
        super(context, new ImageView(context), opacitySeekBar, opacityLayout, navigationLayout, shapeLayout,
                frameLayout, effectLayout);
        ((ImageView) content).setImageDrawable(drawable);
    }
}
