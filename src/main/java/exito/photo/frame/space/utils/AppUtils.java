package exito.photo.frame.space.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import exito.photo.frame.space.ShapeUtils.PatternItem;

import java.util.ArrayList;

/**
 * Text styling shared by the add-text screen and the text stickers: the font files under
 * assets/style/ and the built-in patterns (filled by the add-text screen the first time it opens).
 */
public class AppUtils {
    public static final String[] FONTS = {"serif.ttf", "sans_light.ttf", "serif_bold_italic.ttf",
            "mono.ttf", "mono_bold_oblique.ttf", "serif_condensed_bold.ttf"};
    public static ArrayList<PatternItem> patternItems = new ArrayList<>();

    /**
     * Decodes a drawable resource sampled down by the largest power of two that keeps both sides
     * at least the requested size.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
