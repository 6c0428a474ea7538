/*
 * A text view that, once built from layout attributes, replaces its typeface with a font loaded
 * from the app's bundled assets.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView
{
    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context)
    {
        // Each instance loads the font file from assets again, so every view gets its own Typeface
        // object.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ROBOTO-REGULAR_0.TTF");
        setTypeface(typeface);
    }
}
