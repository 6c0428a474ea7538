/*
 * A plain TextView that switches to a bundled asset font as soon as it is built from layout
 * attributes.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SimpleTextView extends TextView
{
    public SimpleTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context)
    {
        // The font asset is read once per instance, so each view gets its own Typeface.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ROBOTO-REGULAR_0.TTF");
        setTypeface(typeface);
    }
}
