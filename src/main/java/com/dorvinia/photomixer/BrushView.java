/*
 * Draws a brush outline over an image view: two rings mark the outer and inner feather edges, and
 * a thick dot marks the finger. setBrushSize sizes the rings and centers them for a preview.
 * updateTouchPosition moves them to follow a touch, lifted by yOffset. onDraw paints them only
 * after setDrawingEnable(true), and the centerOnDraw flag picks which of the two positions it
 * uses.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class BrushView extends AppCompatImageView {

    /**
     * Pixel sizes once setBrushSize has run; until then they hold the constructor defaults, which
     * are not passed through dpToPx.
     */
    private int brushDiameter, yOffset, feather;
    private float centerX, centerY;
    private boolean drawingEnabled, centerOnDraw;

    /**
     * Every constructor sets the same defaults, and the outline stays hidden until
     * setDrawingEnable(true) is called.
     */
    public BrushView(Context context) {
        super(context);
        centerX = 0;
        centerY = 0;
        Paint p = new Paint();
        brushDiameter = 18;
        yOffset = 18;
        feather = 18;
        drawingEnabled = false;
        centerOnDraw = false;
    }

    public BrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        centerX = 0;
        centerY = 0;
        Paint p = new Paint();
        brushDiameter = 18;
        yOffset = 18;
        feather = 18;
        drawingEnabled = false;
        centerOnDraw = false;
    }

    public BrushView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerX = 0;
        centerY = 0;
        Paint p = new Paint();
        brushDiameter = 18;
        yOffset = 18;
        feather = 18;
        drawingEnabled = false;
        centerOnDraw = false;
    }

    public void setBrushSize(int brushDiameter, int feather, int yOffset) {
        // Centering on the next draw shows the new size before the user touches; the next touch
        // clears the flag.
        this.centerOnDraw = true;
        // The dp value is converted and then doubled, so an input of 25 gives twice dpToPx(25) as
        // the diameter.
        this.brushDiameter = ImageUtils.dpToPx(getContext(),brushDiameter) * 2;
        // feather is given as a percentage of the brush diameter
        this.feather = Math.round(this.brushDiameter * feather / 100.0F);
        this.yOffset = ImageUtils.dpToPx(getContext(),yOffset-110);
        invalidate();
    }

    public void updateTouchPosition(View v, MotionEvent event){
        this.centerOnDraw = false;
        float x = event.getRawX();
        float y = event.getRawY();

        int[] coords=new int[2];
        getLocationOnScreen(coords);
        int absoluteImageViewX = coords[0];
        int absoluteImageViewY = coords[1];
        // Raw coordinates are screen-based, so subtracting the view's screen position makes them
        // view-local. For example, rawY 900 with the view top at 200 and a yOffset of 60 puts
        // centerY at 640.
        this.centerX = x - absoluteImageViewX;
        this.centerY = y - absoluteImageViewY;
        this.centerY -= this.yOffset;

        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.drawingEnabled) {
            if(this.centerOnDraw) {
                // Integer division here means a 301 px wide canvas centers at 150.
                this.centerX = canvas.getWidth() / 2;
                this.centerY = canvas.getHeight() / 2;
            }
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.RED);
            p.setStrokeWidth(ImageUtils.dpToPx(this.getContext(),2));
            p.setStyle(Paint.Style.STROKE);
            // outer and inner edges of the feathered brush
            p.setColor(Color.GREEN);
            // With a 100 px diameter and a 30 px feather, feather*3/4 is 22 in integer math,
            // giving radii of 72 and 28.
            canvas.drawCircle(this.centerX, this.centerY, this.brushDiameter / 2 + feather * 3 / 4, p);
            p.setColor(Color.RED);
            canvas.drawCircle(this.centerX, this.centerY, this.brushDiameter / 2 - feather * 3 / 4, p);
            // marker at the actual touch point below the brush
            p.setColor(Color.GREEN);
            p.setStrokeWidth(ImageUtils.dpToPx(this.getContext(),7));
            // Adding yOffset back undoes the shift made in updateTouchPosition, so the dot sits
            // under the finger.
            canvas.drawCircle(this.centerX, this.centerY + this.yOffset, ImageUtils.dpToPx(this.getContext(),7) / 2, p);
        }
    }

    public void setDrawingEnable(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
        // invalidate redraws at once, so the outline appears or vanishes without waiting for
        // another change.
        invalidate();
    }
}
