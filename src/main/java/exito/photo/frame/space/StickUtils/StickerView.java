/*
 * Wraps a content view in padding of half a handle, so the handle circles, centred on the
 * content's top left and bottom right corners, fit inside the view. Each touch down picks a mode.
 * Down on the top left handle removes the view from its parent. Down on the bottom right handle
 * sets resizing, which turns later drags into layout size changes instead of moves. Opacity maps
 * the 0..255 bar onto the content view's 0..1 alpha.
 */
package exito.photo.frame.space.StickUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * A sticker on the sticker layer: its content view inside a border with two handles, shown while
 * the sticker is active. The top left handle deletes the sticker, dragging the bottom right one
 * resizes it; the opacity bar sets the content's alpha. It starts centred, half the screen's
 * shorter side square.
 */
public abstract class StickerView extends MovableView {
    protected final View content;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle size in pixels (24dp). It is also the hit tolerance around each corner, and twice it
     * is the smallest width and height.
     */
    private final int handle;
    private boolean resizing;

    protected StickerView(Context context, View content, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                          LinearLayout... otherBars) {
        super(context, opacitySeekBar, opacityLayout, otherBars);
        this.content = content;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At density 2 this gives 48 pixels, so 24 pixels of padding and a 6 pixel stroke.
        handle = Math.round(24 * metrics.density);
        handlePaint.setStrokeWidth(handle / 8f);
        setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side, side);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public void setControlItemsHidden() {
        clearBorder();
    }

    @Override
    protected int getOpacity() {
        // Rounds to the nearest step: alpha 0.5 gives 127.5, which becomes 128.
        return Math.round(content.getAlpha() * 255);
    }

    @Override
    protected void setOpacity(int alpha) {
        content.setAlpha(alpha / 255f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Handles react only while the border is already shown, so the first touch on an
            // inactive sticker only selects it.
            if (borderShown && isNear(event, getPaddingLeft(), getPaddingTop())) {
                ((ViewGroup) getParent()).removeView(this);
                return true;
            }
            // Decided once per gesture at ACTION_DOWN and kept until the next down.
            resizing = borderShown && isNear(event, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        return super.onTouchEvent(event);
    }

    private boolean isNear(MotionEvent event, float x, float y) {
        // Event coordinates here are local to this view, matching the padding-based corner
        // positions; the hit box reaches one handle in each direction.
        return Math.abs(event.getX() - x) <= handle && Math.abs(event.getY() - y) <= handle;
    }

    @Override
    protected void onDrag(float dx, float dy) {
        if (!resizing) {
            super.onDrag(dx, dy);
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Finger movement is in screen pixels, so dividing by the scale converts it to layout
        // pixels: dx 30 at scale 1.5 adds 20 to the width. Neither side goes below two handles.
        int width = Math.max(2 * handle, params.width + Math.round(dx / getScaleX()));
        int height = Math.max(2 * handle, params.height + Math.round(dy / getScaleY()));
        // Laid out centred in the parent: shift by half the growth so the top left corner stays
        setTranslationX(getTranslationX() + (width - params.width) * getScaleX() / 2);
        setTranslationY(getTranslationY() + (height - params.height) * getScaleY() / 2);
        // For example, growing from 200 to 220 at scale 1 moves the translation by 10, keeping the
        // left edge still; the same params object is then reapplied so the parent lays out the new
        // size.
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderShown) {
            float r = handle / 2f, left = getPaddingLeft(), top = getPaddingTop();
            handlePaint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(left, top, r, handlePaint);
            handlePaint.setColor(Color.WHITE);
            // Two short crossed lines draw a white X over the red delete handle.
            canvas.drawLine(left - r / 2, top - r / 2, left + r / 2, top + r / 2, handlePaint);
            canvas.drawLine(left - r / 2, top + r / 2, left + r / 2, top - r / 2, handlePaint);
            handlePaint.setColor(Color.rgb(0, 229, 255));
            canvas.drawCircle(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), r, handlePaint);
        }
    }
}
