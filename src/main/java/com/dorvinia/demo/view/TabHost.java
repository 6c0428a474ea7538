package com.dorvinia.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of text tabs. A tap on a tab reports its position and label to the
 * OnTabClickListener; the listener marks the selection with setTabSelected.
 */
public class TabHost extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position, String tabValue);
    }

    private LinearLayout tabRow;
    private OnTabClickListener onTabClickListener;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        // The tabs go into one row that is the scroll view's only child, since a
        // HorizontalScrollView holds just one.
        addView(tabRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void addTab(final String tabValue) {
        // The position is fixed when the tab is added and is the next index in the row. After
        // clearTabs, new tabs count from 0 again.
        final int position = tabRow.getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(tabValue);
        tab.setGravity(Gravity.CENTER);
        // This is 12 dp of side padding; at density 2 that is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(position, tabValue);
                }
            }
        });
        tabRow.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // New tabs start unselected; the listener marks one with setTabSelected.
        markTab(tab, false);
    }

    public void clearTabs() {
        tabRow.removeAllViews();
    }

    /**
     * Marks the tab at this position as selected, with light text on a dark background, and shows
     * the others unselected.
     */
    public void setTabSelected(int position) {
        // A position outside the row leaves every tab unselected.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            // The cast holds because addTab puts only TextViews into the row.
            markTab((TextView) tabRow.getChildAt(i), i == position);
        }
    }

    private static void markTab(TextView tab, boolean selected) {
        tab.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        tab.setBackgroundColor(selected ? Color.rgb(0x30, 0x3F, 0x9F) : Color.rgb(0xE0, 0xE0, 0xE0));
    }
}
