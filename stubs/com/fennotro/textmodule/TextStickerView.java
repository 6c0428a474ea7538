// Stand-in for the text sticker module's TextStickerView: draws a TextInfo's text; drag moves it, a tap selects then edits, a long press deletes.
package com.fennotro.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class TextStickerView extends View {

    public interface TouchEventListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onDelete();

        void onSelect(View v, String text);

        void onEdit();
    }

    private TextInfo textInfo;
    private TouchEventListener listener;
    private boolean borderVisible = true;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint();
    private float downRawX, downRawY, downX, downY;
    private boolean moved, wasSelected;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        setX(textInfo.getXPos());
        setY(textInfo.getYPos());
        setRotation(textInfo.getRotation());
        requestLayout();
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textInfo == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(textInfo.getWidth(), textInfo.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textInfo == null) return;
        int w = getWidth(), h = getHeight();
        if (textInfo.getBgColor() != 0) {
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(textInfo.getBgColor());
            boxPaint.setAlpha(textInfo.getBgAlpha());
            canvas.drawRect(0, 0, w, h, boxPaint);
        }
        // Text alpha is a percentage and background alpha 0-255, as their defaults (100 and 255) show.
        textPaint.setColor(textInfo.getTextColor());
        textPaint.setAlpha(textInfo.getTextAlpha() * 255 / 100);
        textPaint.setShadowLayer(textInfo.getShadowProg(), 0, 0, textInfo.getShadowColor());
        // The text is half the sticker's height, smaller when it would not fit its width.
        float size = h / 2f;
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(textInfo.getText());
        if (textWidth > w * 0.9f) textPaint.setTextSize(size * w * 0.9f / textWidth);
        canvas.drawText(textInfo.getText(), w / 2f, (h - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        if (borderVisible) {
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setColor(Color.WHITE);
            boxPaint.setStrokeWidth(2);
            canvas.drawRect(1, 1, w - 1, h - 1, boxPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                wasSelected = borderVisible;
                // The touched sticker goes on top, where the editor looks for the one to edit.
                bringToFront();
                setBorderVisibility(true);
                if (listener != null) listener.onTouchDown(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) moved = true;
                if (moved) {
                    setX(downX + dx);
                    setY(downY + dy);
                    textInfo.setXPos(getX());
                    textInfo.setYPos(getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onTouchUp(this);
                if (moved) return true;
                if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) listener.onDelete();
                } else if (listener != null) {
                    if (wasSelected) listener.onEdit();
                    else listener.onSelect(this, textInfo.getText());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
