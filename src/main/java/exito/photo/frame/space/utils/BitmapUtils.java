package exito.photo.frame.space.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import exito.photo.frame.space.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/**
 * State shared between the edit screen and the final screen: the photos placed on the edit
 * layer, the finished picture, and the font files the text stickers use.
 */
public class BitmapUtils {
    public static Bitmap bitmap;
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    public static String[] fontFileNames = AppUtils.FONTS;

    /**
     * Draws the edit layer and then, on top of it at its offset from the edit layer, the sticker
     * layer into one bitmap the size of the edit layer.
     */
    public static Bitmap captureViews(View editLayout, View stickerLayout) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, editLayout.getWidth()),
                Math.max(1, editLayout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        editLayout.draw(canvas);
        int[] editPos = new int[2];
        int[] stickerPos = new int[2];
        editLayout.getLocationInWindow(editPos);
        stickerLayout.getLocationInWindow(stickerPos);
        canvas.translate(stickerPos[0] - editPos[0], stickerPos[1] - editPos[1]);
        stickerLayout.draw(canvas);
        return result;
    }
}
