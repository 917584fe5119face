/*
 * Handles touch for canvas items with one switch on the masked action. A single pointer drags the
 * item using raw screen coordinates. A second pointer leaves scaling to a ScaleGestureDetector
 * that sees every event first. A still press held past the long-press timeout rebinds the shared
 * opacity SeekBar to this item. Subclasses supply the opacity accessors and may override onDrag;
 * StickerView uses that hook to resize. They also read borderShown, which each touch down sets and
 * clearBorder clears, to draw their own handles.
 */
package exito.photo.frame.space.StickUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * An item on the editing canvas: one finger drags it, two fingers scale it. A touch shows its
 * border until clearBorder(), a short touch without movement is a click, and a long press opens
 * the opacity bar (hiding the other bars) whose SeekBar then sets this item's opacity (0..255).
 */
public abstract class MovableView extends FrameLayout {
    private final SeekBar opacitySeekBar;
    private final View opacityLayout;
    /**
     * Views hidden when the opacity panel opens; the subclasses pass their navigation, shape,
     * frame and effect bars here.
     */
    private final View[] otherBars;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels a finger must travel from the down point before the touch counts as a
     * drag.
     */
    private final int touchSlop;
    private final Paint borderPaint = new Paint();
    private float downX, downY, lastX, lastY;
    /**
     * Per-gesture flags, reset on each ACTION_DOWN: moved rules out a click, pinched stops
     * dragging once a second finger has landed, and longPressed stops dragging after the opacity
     * panel opened.
     */
    private boolean moved, pinched, longPressed;
    protected boolean borderShown;

    /**
     * Posted on touch down and cancelled by movement past the slop, a second finger, lift or
     * cancel; if it runs, the gesture ends in neither a click nor a drag.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            showOpacityBar();
        }
    };

    protected MovableView(Context context, SeekBar opacitySeekBar, View opacityLayout, View... otherBars) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.otherBars = otherBars;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(0, 229, 255));
        // At least 2 pixels, and scaled with density: 6 pixels at density 3.
        borderPaint.setStrokeWidth(Math.max(2, 2 * getResources().getDisplayMetrics().density));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor and clamps the result to
                // 0.3..4; for example 3.5 × 1.2 = 4.2 becomes 4. Both axes take the value, so the
                // proportions never change.
                float scale = Math.max(0.3f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** The item's opacity, 0..255. */
    protected abstract int getOpacity();

    protected abstract void setOpacity(int alpha);

    public void clearBorder() {
        borderShown = false;
        invalidate();
    }

    /** Moves the item by the finger's movement in screen pixels. */
    protected void onDrag(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event before the switch so the detector can track pointers even while the
        // switch treats the gesture as a drag.
        scaleDetector.onTouchEvent(event);
        // Raw screen coordinates stay steady while the view moves under the finger, whereas
        // view-relative ones would shift with each step of the drag.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = pinched = longPressed = false;
                borderShown = true;
                invalidate();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger also marks the gesture as moved, so lifting afterwards is not
                // taken as a click.
                pinched = moved = true;
                removeCallbacks(longPress);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                // Deltas run from the previous event, not from the down point, so the first step
                // past the slop moves the item only by that step's own delta.
                if (moved && !pinched && !longPressed)
                    onDrag(x - lastX, y - lastY);
                // Updated on every move, dragged or not, so a drag never jumps by the distance
                // covered before it started.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (!moved && !longPressed)
                    performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Rebinds the shared SeekBar each time it runs, so the bar controls whichever item was
     * long-pressed last.
     */
    private void showOpacityBar() {
        for (View bar : otherBars)
            bar.setVisibility(GONE);
        opacityLayout.setVisibility(VISIBLE);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Moves the bar to this item's opacity after the listener is attached; any callback this
        // causes writes the same value back.
        opacitySeekBar.setProgress(getOpacity());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderShown) {
            // The stroke is centred on the rectangle, so insetting by half its width keeps the
            // whole line inside the padded area.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(getPaddingLeft() + inset, getPaddingTop() + inset,
                    getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset, borderPaint);
        }
    }
}
