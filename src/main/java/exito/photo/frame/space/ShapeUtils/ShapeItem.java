package exito.photo.frame.space.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo placed on the edit layer: the view showing it (found again by its view id), the photo
 * as added, the masked picture it was first shown with, the index of its shape mask, and the
 * bitmap the mask is currently applied to (the photo, or the photo with an effect).
 */
public class ShapeItem {
    private ImageView imageView;
    private int viewId;
    private Bitmap originalBitmap;
    private Bitmap shapeBitmap;
    private int shapeIndex;
    private Bitmap bitmap;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public Bitmap getSourceBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
