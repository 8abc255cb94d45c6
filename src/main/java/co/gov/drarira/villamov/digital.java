/*
 * TextView that sets a typeface loaded from the asset fonts/digital-7.ttf in every constructor, so
 * the font applies whether the view is built in code or inflated from XML, with or without a
 * default style.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class digital extends AppCompatTextView {
    public digital(Context context) {
        super(context);
        // Each instance loads the font again; Typeface.createFromAsset throws if the asset is
        // absent.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        setTypeface(custom_font);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public digital(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        setTypeface(custom_font);
    }

    public digital(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        setTypeface(custom_font);
    }
}
