package com.dorvinia.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one sticker drawable at the place, size and rotation of its ComponentInfo. One finger drags
 * it, two fingers scale and rotate it. A touch reports to the TouchEventListener and shows the
 * selection border.
 */
public class StickerView extends View {

    public interface TouchEventListener {
        void onTouchDown(View v);
        void onTouchUp(View v);
        void onDeleteView(View v, String componentType);
        void onDismiss();
    }

    private ComponentInfo componentInfo;
    private Drawable drawable;
    private TouchEventListener touchEventListener;
    private boolean borderVisible;
    // The opacity of the drawable, 0 (clear) to 255 (opaque)
    private int alphaProg = 255;
    private final Paint borderPaint = new Paint();
    /**
     * These are the finger position, span and angle from the previous event, all in the parent's
     * frame. Each move applies only the change since then.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
        // A drawable of its own, so the alpha of one sticker leaves the others of that image alone
        drawable = getContext().getDrawable(info.resId).mutate();
        setX(info.posX);
        setY(info.posY);
        setRotation(info.rotation);
        requestLayout();
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setComponentInfo must run before the first layout, because the measured size comes from
        // componentInfo.
        setMeasuredDimension(componentInfo.width, componentInfo.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds follow the view's size, so the drawable is stretched to width by height
        // whatever its own aspect ratio.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alphaProg);
        drawable.draw(canvas);
        if (borderVisible) {
            // The border keeps about 2 dp on screen however far the sticker is scaled
            float stroke = 2 * getResources().getDisplayMetrics().density / getScaleX();
            // Example: at density 3 and scale 2 the stroke is 3 px, which the scale draws 6 px
            // wide on screen, that is 2 dp.
            borderPaint.setStrokeWidth(stroke);
            // The rectangle is inset by half the stroke so the whole line stays inside the view
            // instead of half of it being clipped.
            canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the parent's frame the fingers do not move with the view that they move
        MotionEvent ev = MotionEvent.obtain(event);
        // getMatrix holds the translation, scale and rotation, so afterwards the points are in the
        // parent's frame. The copy is recycled at the end.
        ev.transform(getMatrix());
        int lifted = -1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchEventListener != null) {
                    touchEventListener.onTouchDown(this);
                }
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    // The scale follows the ratio of spans: fingers 100 px apart moving to 150 px
                    // multiply the scale by 1.5. lastSpan was set when the second finger went
                    // down, because that event falls through to the tail below.
                    float scale = getScaleX() * span(ev) / lastSpan;
                    setScaleX(scale);
                    setScaleY(scale);
                    // The rotation adds the turn, in degrees, of the line between the fingers
                    // since the last event.
                    setRotation(getRotation() + angle(ev) - lastAngle);
                } else {
                    // One finger moves the view by exactly the finger's move in the parent's
                    // frame.
                    setTranslationX(getTranslationX() + ev.getX() - lastX);
                    setTranslationY(getTranslationY() + ev.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On this event the leaving finger is still counted, so its index must be skipped
                // below.
                lifted = ev.getActionIndex();
                break;
            case MotionEvent.ACTION_UP:
                if (touchEventListener != null) {
                    touchEventListener.onTouchUp(this);
                }
                break;
        }
        // The drag goes on from a finger that stays down
        int finger = lifted == 0 ? 1 : 0;
        lastX = ev.getX(finger);
        lastY = ev.getY(finger);
        // These are refreshed on every event with two or more fingers, including the one that puts
        // the second finger down.
        if (ev.getPointerCount() > 1) {
            lastSpan = span(ev);
            lastAngle = angle(ev);
        }
        ev.recycle();
        // The event is always consumed, so the move and up events keep coming to this view.
        return true;
    }

    /**
     * Only the first two fingers count; any further finger is ignored.
     */
    private static float span(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
