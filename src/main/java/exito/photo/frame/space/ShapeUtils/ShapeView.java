package exito.photo.frame.space.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import exito.photo.frame.space.StickUtils.MovableView;

/**
 * A photo cut to a shape on the edit layer. The masked bitmap is the background of its ImageView
 * (the edit screen swaps that background when the shape or effect changes); the opacity bar sets
 * that background's alpha. It starts centred, two thirds of the screen's shorter side wide.
 */
public class ShapeView extends MovableView {
    private final ImageView imageView;

    public ShapeView(Context context, Bitmap shapeBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                     LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationLayout, shapeLayout, frameLayout, effectLayout);
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(getResources(), shapeBitmap));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 2 / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                width * shapeBitmap.getHeight() / shapeBitmap.getWidth());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected int getOpacity() {
        return imageView.getBackground().getAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
