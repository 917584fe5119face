/*
 * Keeps the crop window in bitmap pixels and maps to and from view pixels with one uniform scale
 * and centring offsets, which fit() recomputes at the start of every draw and touch, so a view
 * resize needs no window update. A touch down picks a corner or the interior into dragMode; each
 * move then shifts the window, clamped to the bitmap, or resizes it around the opposite corner.
 * getCroppedImage cuts the bitmap by that same window.
 */
package exito.photo.frame.space.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop window over it. Dragging inside the window
 * moves it, dragging a corner resizes it (keeping the aspect ratio when it is fixed). The window
 * is kept in the picture's own pixel coordinates.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON
    }

    // Drag modes: 0..3 are the corners clockwise from the top left
    private static final int NONE = -1;
    /**
     * One past the corner indices, so pick can return a corner or the interior as one int.
     */
    private static final int MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF window = new RectF();
    /**
     * 24 dp in view pixels, e.g. 48 px at density 2; divided by scale wherever it is compared with
     * bitmap coordinates.
     */
    private final float touchRadius;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private boolean fixAspectRatio, multiTouchEnabled;
    private int aspectX = 1, aspectY = 1;
    private int dragMode = NONE;
    /**
     * scale and the offsets come from fit(); lastX and lastY hold the previous touch in bitmap
     * pixels, the base for move deltas.
     */
    private float scale, offsetX, offsetY, lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetWindow();
    }

    /**
     * With multi-touch off, a second finger ends the gesture.
     */
    public void setMultiTouchEnabled(boolean enabled) {
        multiTouchEnabled = enabled;
    }

    /**
     * The part of the picture under the window, in the picture's pixels.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null)
            return null;
        int w = Math.min(Math.round(window.width()), bitmap.getWidth());
        // With a fixed ratio the height follows the rounded width, e.g. w 300 at 4:3 gives 225,
        // and is then capped by the bitmap height.
        int h = Math.min(fixAspectRatio ? Math.round((float) w * aspectY / aspectX) : Math.round(window.height()),
                bitmap.getHeight());
        // Clamped to 0..size minus extent so createBitmap never reads past an edge; e.g. left 850
        // with w 200 in a 1000 px bitmap becomes 800.
        int x = Math.max(0, Math.min(Math.round(window.left), bitmap.getWidth() - w));
        int y = Math.max(0, Math.min(Math.round(window.top), bitmap.getHeight() - h));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    // The window starts as the largest centred rectangle of the ratio, or the whole picture.
    private void resetWindow() {
        if (bitmap == null)
            return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixAspectRatio) {
            // Largest rectangle of the ratio inside the picture: for 1000x600 at 1:1, ww =
            // min(1000, 600) = 600, giving the window 200,0 to 800,600.
            float ww = Math.min(w, h * aspectX / aspectY), hh = ww * aspectY / aspectX;
            window.set((w - ww) / 2, (h - hh) / 2, (w + ww) / 2, (h + hh) / 2);
        } else {
            window.set(0, 0, w, h);
        }
        invalidate();
    }

    private void fit() {
        // Fit-inside scale; e.g. a 1080x1920 view and a 1000x600 bitmap give scale 1.08, offsetX 0
        // and offsetY (1920 - 648) / 2 = 636.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        fit();
        float right = offsetX + bitmap.getWidth() * scale, bottom = offsetY + bitmap.getHeight() * scale;
        RectF r = new RectF(offsetX + window.left * scale, offsetY + window.top * scale,
                offsetX + window.right * scale, offsetY + window.bottom * scale);
        // The save/restore keeps the bitmap's scale from applying to the overlay, which is drawn
        // in view pixels.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();

        // Dim the picture outside the window
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The top and bottom bands span the full picture width; the side bands cover only the
        // window's rows, so no area is dimmed twice.
        canvas.drawRect(offsetX, offsetY, right, r.top, paint);
        canvas.drawRect(offsetX, r.bottom, right, bottom, paint);
        canvas.drawRect(offsetX, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, right, r.bottom, paint);

        paint.setColor(Color.WHITE);
        float handle = touchRadius / 4;
        canvas.drawCircle(r.left, r.top, handle, paint);
        canvas.drawCircle(r.right, r.top, handle, paint);
        canvas.drawCircle(r.right, r.bottom, handle, paint);
        canvas.drawCircle(r.left, r.bottom, handle, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handle / 2);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON) {
            // Rule of thirds
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return false;
        // dragMode goes back to NONE, so later moves do nothing until the next ACTION_DOWN picks
        // again.
        if (!multiTouchEnabled && event.getPointerCount() > 1) {
            dragMode = NONE;
            return true;
        }
        fit();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = pick(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // Each delta is clamped so no edge leaves the bitmap, e.g. left 10 with a drag
                    // of -30 moves only -10.
                    window.offset(clamp(x - lastX, -window.left, bitmap.getWidth() - window.right),
                            clamp(y - lastY, -window.top, bitmap.getHeight() - window.bottom));
                } else if (dragMode != NONE) {
                    resize(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                break;
        }
        // Updated for every action, so the ACTION_DOWN point is the base of the first move delta.
        lastX = x;
        lastY = y;
        return true;
    }

    private int pick(float x, float y) {
        float[] cornerX = {window.left, window.right, window.right, window.left};
        float[] cornerY = {window.top, window.top, window.bottom, window.bottom};
        float radius = touchRadius / scale;
        for (int i = 0; i < 4; i++) {
            // A square test around each corner; corners are tested before the interior, so they
            // win over MOVE.
            if (Math.abs(x - cornerX[i]) <= radius && Math.abs(y - cornerY[i]) <= radius)
                return i;
        }
        return window.contains(x, y) ? MOVE : NONE;
    }

    // Moves the dragged corner to (x, y), the opposite corner staying where it is
    private void resize(float x, float y) {
        // Corners 1 and 2 have the right edge, 2 and 3 the bottom edge; the anchor is the corner
        // diagonally opposite.
        boolean right = dragMode == 1 || dragMode == 2, bottom = dragMode >= 2;
        float anchorX = right ? window.left : window.right, anchorY = bottom ? window.top : window.bottom;
        float maxW = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxH = bottom ? bitmap.getHeight() - anchorY : anchorY;
        // Minimum side of two touch radii in bitmap pixels; where the room to the edge is smaller,
        // clamp lets the maximum win.
        float min = 2 * touchRadius / scale;
        float w = clamp(right ? x - anchorX : anchorX - x, min, maxW);
        float h = clamp(bottom ? y - anchorY : anchorY - y, min, maxH);
        if (fixAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // Widens to cover the larger of w and h times ratio, then caps so both fit; e.g. ratio
            // 1, w 100, h 150, maxW 400, maxH 120 gives w = h = 120.
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        window.set(right ? anchorX : anchorX - w, bottom ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, bottom ? anchorY + h : anchorY);
    }

    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
