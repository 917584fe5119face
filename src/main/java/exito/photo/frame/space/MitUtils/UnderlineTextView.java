/*
 * TextView that, when inflated from XML, sets a bundled asset font and underlines the text it
 * holds at construction; the one-argument constructor does neither.
 */
package exito.photo.frame.space.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import exito.photo.frame.space.R;

public class UnderlineTextView extends TextView {

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public UnderlineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MyTextView);

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(typeface);
            // Runs after super has applied the XML text, so android:text is underlined; text set
            // later with setText is not, as the span is added only here.
            applyUnderline();
            typedArray.recycle();
        }
    }

    private void applyUnderline() {
        SpannableString content = new SpannableString(getText());
        // The span covers every character, from 0 to 7 for "Privacy"; empty text gives a span from
        // 0 to 0.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        setText(content);
    }

}
