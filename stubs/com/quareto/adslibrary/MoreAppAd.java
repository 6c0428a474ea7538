// Stand-in for the in-house ads library's MoreAppAd: the "more apps" list, a title row over an empty list that never loads.
package com.quareto.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {

    /** The title row of the last MoreAppAd made; the screen styles it. */
    public static TextView titleView;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initWithDeveloper(String developerName) {
    }

    public void initWithPackage(String packageName, String developerName) {
    }

    public static void setItemsTypeface(Typeface typeface, int style) {
    }
}
