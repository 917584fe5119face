/*
 * TextView that sets a bundled asset font only when inflated with XML attributes; the one-argument
 * constructor keeps the default typeface.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import exito.photo.frame.space.R;

public class AdsTextFont extends AppCompatTextView {


    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AdsTextFont(Context context) {
        super(context);
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MyMainTextView);
            // Builds a new Typeface for every view; createFromAsset throws if the file is absent,
            // so the font must stay at this exact assets path.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(typeface);
            typedArray.recycle();
        }
    }


}
