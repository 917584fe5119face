// Stand-in for the photo effects library (outside code that no registry serves): the table of
// its 34 colour effects, named in b.a in the same order, and the call that applies one to a bitmap.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EffectFragment {
    /** One colour matrix per effect; null until a() builds the table. */
    public static ColorMatrix[] d;

    public static void a() {
        ColorMatrix sepia = new ColorMatrix(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
        d = new ColorMatrix[]{
                new ColorMatrix(),
                saturation(0),
                sepia,
                channels(new float[]{-1, 0, 0, 0, -1, 0, 0, 0, -1}, 255),
                scale(1.3f, .8f, .8f),
                scale(.8f, 1.3f, .8f),
                scale(.8f, .8f, 1.3f),
                scale(1.2f, 1.2f, .7f),
                scale(.7f, 1.2f, 1.2f),
                scale(1.2f, .7f, 1.2f),
                linear(1, 40),
                linear(1, -40),
                linear(1.5f, -64),
                linear(.7f, 38),
                saturation(1.8f),
                saturation(.5f),
                scale(1.1f, 1f, .85f),
                scale(.85f, 1f, 1.1f),
                rotate(0, 90),
                rotate(1, 90),
                rotate(2, 90),
                rotate(2, 180),
                channels(new float[]{0, 0, 1, 0, 1, 0, 1, 0, 0}, 0),
                channels(new float[]{0, 1, 0, 1, 0, 0, 0, 0, 1}, 0),
                channels(new float[]{1, 0, 0, 0, 0, 1, 0, 1, 0}, 0),
                then(saturation(0), scale(.4f, .9f, .5f)),
                then(saturation(.6f), linear(.8f, 40)),
                channels(new float[]{1.438f, -.062f, -.062f, -.122f, 1.378f, -.122f, -.016f, -.016f, 1.483f}, 0),
                then(new ColorMatrix(sepia), linear(.9f, 20)),
                then(saturation(0), scale(1.2f, 1f, .5f)),
                then(saturation(0), scale(.7f, 1.15f, 1f)),
                then(saturation(0), scale(1.2f, .8f, .9f)),
                then(saturation(0), scale(.8f, 1f, 1.25f)),
                then(saturation(0), linear(1.6f, -80))};
    }

    /** Applies effect (0..33) to the mutable bitmap in place. */
    public static void a(int effect, Bitmap bitmap) {
        if (d == null)
            a();
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(d[effect]));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        source.recycle();
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1);
        return m;
    }

    private static ColorMatrix rotate(int axis, float degrees) {
        ColorMatrix m = new ColorMatrix();
        m.setRotate(axis, degrees);
        return m;
    }

    /** Each colour channel times c, plus offset. */
    private static ColorMatrix linear(float c, float offset) {
        return channels(new float[]{c, 0, 0, 0, c, 0, 0, 0, c}, offset);
    }

    /** Red, green and blue from the 3x3 mixing rgb (row by row), plus offset; alpha kept. */
    private static ColorMatrix channels(float[] rgb, float offset) {
        return new ColorMatrix(new float[]{rgb[0], rgb[1], rgb[2], 0, offset, rgb[3], rgb[4], rgb[5], 0, offset,
                rgb[6], rgb[7], rgb[8], 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        first.postConcat(second);
        return first;
    }
}
