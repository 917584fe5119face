package exito.photo.frame.space.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import exito.photo.frame.space.utils.AppUtils;
import exito.photo.frame.space.utils.ColorPalette;

/**
 * A text sticker styled as on the add-text screen: a colour, a font, and optionally a tiled
 * pattern or a gradient. The text is drawn on one line, as large as fits the box, centred.
 */
public class StickerTextView extends StickerView {
    private final TextBox box;
    private final Paint paint;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                           LinearLayout navigationLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                           LinearLayout effectLayout) {
        super(context, new TextBox(context), opacitySeekBar, opacityLayout, navigationLayout, shapeLayout,
                frameLayout, effectLayout);
        box = (TextBox) content;
        paint = box.paint;
    }

    public void settext(String text) {
        box.text = text == null ? "" : text;
        content.invalidate();
    }

    public void settextcolor(int color) {
        paint.setColor(color);
        content.invalidate();
    }

    public void settypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        content.invalidate();
    }

    /** When enabled, tiles the pattern at that position of AppUtils.patternItems over the text. */
    public void setshader(int patternPosition, boolean enabled) {
        if (enabled)
            setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    AppUtils.patternItems.get(patternPosition).getResourceId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** When enabled, colours the text with gradient 0..13 as the add-text screen previews it. */
    public void setColorCombinationShaderAddText(int gradientIndex, boolean enabled) {
        if (enabled) {
            Shader shader = new LinearGradient(0, 0, 0, 150, ColorPalette.getGradientColors(gradientIndex),
                    null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180f);
            shader.setLocalMatrix(matrix);
            setShader(shader);
        }
    }

    // The shader gives the colours; the paint stays opaque so they show whatever the text colour was
    private void setShader(Shader shader) {
        paint.setShader(shader);
        paint.setAlpha(255);
        content.invalidate();
    }

    private static class TextBox extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String text = "";

        TextBox(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setTextSize(getHeight() * 0.75f);
            float width = paint.measureText(text);
            if (width > getWidth())
                paint.setTextSize(paint.getTextSize() * getWidth() / width);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
        }
    }
}
