/*
 * An ImageView that clears soft-edged strokes out of a bitmap by touch, with undo and redo. Touch
 * events build a path, and onDraw draws it onto an overlay copy of the base bitmap. Finished
 * strokes are kept in three parallel lists of path, width and blur radius, and strokeIndex marks
 * the last applied one. pixelBuffer holds a snapshot of the overlay, so each frame can restore it
 * and redraw the live stroke. setBitmap has to run first, because it creates baseBitmap and
 * pixelBuffer, which the drawing and undo code use.
 */
package com.dorvinia.photomixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class MaskPaintView extends ImageView implements View.OnTouchListener {

    /**
     * Last touch point in view coordinates, after the vertical offset and the parent's rotation
     * have been undone.
     */
    float touchX = 0, touchY = 0;
    private boolean touchEnabled = false;
    private boolean strokeInProgress = false;
    /**
     * strokePaths, strokeWidths and blurRadii always change together, so index i in each describes
     * the same stroke.
     */
    private ArrayList<Path> strokePaths = new ArrayList<>();
    private ArrayList<Integer> strokeWidths = new ArrayList<>();
    private ArrayList<Integer> blurRadii = new ArrayList<>();
    /**
     * Index of the last applied stroke; -1 means none. Strokes after it stay stored for redo.
     */
    private int strokeIndex = -1;
    /**
     * brushSize, topOffset and blurRadius are pixel values already divided by scale. The three
     * fields after them are the user settings they are derived from.
     */
    public int brushSize = 36 / 2;
    public int topOffset = 18;
    public int blurRadius = 36 / 2;
    public int brushSizeDp = 18;
    public int offsetDp = 18;
    public int blurPercent = 18;
    private float scale = 1.0f;
    Paint paint = new Paint();
    Path previewPath = new Path();
    Path strokePath = new Path();

    /**
     * Copy of the overlay pixels with every committed stroke drawn in. It must hold at least
     * width*height ints of the shown bitmap.
     */
    private int[] pixelBuffer = null;
    public boolean touching = false;
    /**
     * Set on finger up so the next onDraw takes the finished stroke into the pixelBuffer snapshot.
     */
    public boolean finishPending = false;

    /**
     * Mutable copy of the source bitmap with no strokes drawn on it; undo, redo and redraws start
     * from it.
     */
    private Bitmap baseBitmap;
    private BrushView brushView = null;

    Canvas overlayCanvas;
    Bitmap overlayBitmap;

    public MaskPaintView(Context context) {
        super(context);
        initBrush(context);
    }

    private void initBrush(Context c) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // A transparent colour in MULTIPLY mode multiplies the destination alpha and colour by
        // zero, so strokes clear pixels to transparent. The blur mask filter makes that clearing
        // fade out at the edges.
        paint.setAlpha(0);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAntiAlias(true);
        // Width here uses the initial brushSize of 18 as dp. The lines below then replace the
        // settings: with density 2, brushSize becomes 60 px, blurRadius 30 and topOffset 0.
        paint.setStrokeWidth(dpToPx(getContext(), brushSize));
        brushSize = ImageUtils.dpToPx(getContext(), 15) * 2;
        blurRadius = Math.round(brushSize * 50.0f / 100.0f);
        topOffset = ImageUtils.dpToPx(getContext(), 0);
    }

    /**
     * Removes every stroke after strokeIndex from all three lists. i stays fixed and the size is
     * re-read on each pass, so with 5 strokes and index 2, entry 3 is removed twice and the size
     * ends at 3.
     */
    private void discardRedoStrokes() {
        int len = strokePaths.size();
        Log.i("testings", " Curindx " + strokeIndex + " Size " + len);
        for (int i = strokeIndex + 1; len > i; len = strokePaths.size()) {
            Log.i("testings", " indx " + i);
            strokePaths.remove(i);
            strokeWidths.remove(i);
            blurRadii.remove(i);
        }
    }

    /**
     * Uses the system display density and truncates toward zero, e.g. 15 dp at density 2.75 gives
     * 41 px.
     */
    public int dpToPx(Context context, int dp) {
        float density = context.getResources().getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Recomputes pixel sizes from the dp settings, then divides by the zoom scale so the brush
     * keeps its on-screen size. For example, 18 dp at density 2 is 72 px and 18% blur rounds 12.96
     * to 13; at scale 2 these become 36 and 6. BlurMaskFilter needs a positive radius, hence the
     * floor of 1.
     */
    public void setScale(float sc) {
        scale = sc;
        brushSize = ImageUtils.dpToPx(getContext(), brushSizeDp) * 2;
        blurRadius = Math.round((brushSize * blurPercent / 100.0f));
        topOffset = ImageUtils.dpToPx(getContext(), offsetDp);
        brushSize = (int) (brushSize / sc);
        blurRadius = (int) (blurRadius / sc);
        topOffset = (int) (topOffset / sc);
        if (blurRadius <= 0)
            blurRadius = 1;
    }

    /**
     * Same computation as setScale but with the stored scale. The raw values also go to brushView,
     * and offset is expected with its +110 bias.
     */
    public void applyBrushSettings(int size, int radius, int offset) {
        brushSizeDp = size;
        blurPercent = radius;
        // The incoming offset carries a +110 bias, which getOffset adds back. For example, an
        // offset of 110 gives an offsetDp of 0.
        offsetDp = offset - 110;
        if (brushView != null) {
            brushView.setBrushSize(size, radius, offset);
        }
        brushSize = ImageUtils.dpToPx(getContext(), brushSizeDp) * 2;
        blurRadius = Math.round((brushSize * blurPercent / 100.0f));
        topOffset = ImageUtils.dpToPx(getContext(), offsetDp);
        brushSize = (int) (brushSize / scale);
        blurRadius = (int) (blurRadius / scale);
        topOffset = (int) (topOffset / scale);
        if (blurRadius <= 0)
            blurRadius = 1;
    }

    /**
     * Touch handling is attached or detached as a whole, so a disabled view ignores all touch
     * input.
     */
    public void setTouchEnabled(boolean b) {
        touchEnabled = b;
        if (touchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Does nothing when no stroke lies after strokeIndex. Otherwise it resets the overlay to the
     * base bitmap and moves the index forward; the next idle onDraw replays strokes
     * 0..strokeIndex.
     */
    public void redo() {
        Log.i("testings", (strokeIndex + 1 >= strokePaths.size() ? true : false) + " Curindx " + strokeIndex + " " + strokePaths.size());

        if (strokeIndex + 1 >= strokePaths.size()) {
            return;
        }
        setImageBitmap(baseBitmap);
        Log.i("testings", " Empty " + strokePaths.get(strokeIndex + 1).isEmpty());
        strokeIndex++;
        if (overlayBitmap != null) {
            overlayBitmap.getPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        }
    }

    /**
     * Resets the overlay to the base bitmap even when there is nothing to undo. The undone stroke
     * stays in the lists until a new stroke discards it.
     */
    public void undo() {
        setImageBitmap(baseBitmap);
        Log.i("testings", " Curindx " + strokeIndex);
        if (strokeIndex < 0)
            return;
        strokeIndex--;
        if (overlayBitmap != null) {
            overlayBitmap.getPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        }
        Log.i("testings", " Curindx " + strokeIndex);
    }

    public int getBlurMaskSize() {
        return blurPercent;
    }

    public int getBrushSize() {
        return brushSizeDp;
    }

    public int getOffset() {
        return offsetDp + 110;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (overlayCanvas != null) {
                // During a stroke the snapshot is restored first, so the growing preview path is
                // drawn over committed strokes only, not over its own earlier frames.
                if (strokeInProgress) {
                    overlayBitmap.setPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    paint.setStrokeWidth(brushSize);
                    paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                    overlayCanvas.drawPath(previewPath, paint);
                    if (finishPending) {
                        finishPending = false;
                        strokeInProgress = false;
                        overlayBitmap.getPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    }
                } else {
                    // Idle path: rebuilds the overlay from the base bitmap and replays every
                    // applied stroke with its own width and blur. The overlay always matches the
                    // base size, so using the overlay's dimensions is consistent.
                    baseBitmap.getPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    overlayBitmap.setPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    if (strokeIndex >= 0) {
                        for (int j = 0; j <= strokeIndex; j++) {
                            // The stored path is copied so that resetting the working copy leaves
                            // the undo history intact.
                            strokePath = new Path(strokePaths.get(j));
                            paint.setStrokeWidth(strokeWidths.get(j));
                            paint.setMaskFilter(new BlurMaskFilter(blurRadii.get(j), BlurMaskFilter.Blur.NORMAL));
                            overlayCanvas.drawPath(strokePath, paint);
                            strokePath.reset();
                        }
                        overlayBitmap.getPixels(pixelBuffer, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchX = event.getX();
        // The point is moved up by topOffset so the brush acts above the fingertip. It is then
        // rotated by the parent's negative rotation to map screen input onto the unrotated image.
        // The parent must be a RelativeLayout.
        touchY = event.getY() - topOffset;
        Matrix m = new Matrix();
        RelativeLayout rl = (RelativeLayout) view.getParent();
        m.postRotate(-rl.getRotation(), touchX, event.getY());
        float[] points = new float[] {touchX, touchY};
        m.mapPoints(points);
        touchX = points[0];
        touchY = points[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hides MainActivity's clear control while a finger is down; it is shown again on
                // finger up.
                MainActivity.clearRel.setVisibility(View.GONE);
                if (brushView != null) {
                    brushView.updateTouchPosition(view, event);
                    brushView.setDrawingEnable(true);
                }
                touching = true;
                strokeInProgress = true;
                paint.setStrokeWidth(brushSize);
                strokePath = new Path();
                previewPath = new Path();
                strokePath.moveTo(touchX, touchY);
                previewPath.moveTo(touchX, touchY);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (brushView != null) {
                    brushView.updateTouchPosition(view, event);
                }
                previewPath.lineTo(touchX, touchY);
                strokePath.lineTo(touchX, touchY);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MainActivity.clearRel.setVisibility(View.VISIBLE);
                if (brushView != null) {
                    brushView.setDrawingEnable(false);
                }
                previewPath.lineTo(touchX, touchY);
                strokePath.lineTo(touchX, touchY);
                // strokeInProgress stays true, with finishPending set, so the next onDraw draws
                // the final preview and then snapshots it.
                strokeInProgress = true;
                touching = false;
                finishPending = true;
                invalidate();
                // The stroke is inserted just after strokeIndex, and later ones are discarded, so
                // drawing after an undo drops the redo history. Example: 3 strokes, undo to index
                // 1, then a new stroke goes to index 2 and the old third stroke is removed.
                strokePaths.add(strokeIndex + 1, new Path(strokePath));
                strokeWidths.add(strokeIndex + 1, brushSize);
                blurRadii.add(strokeIndex + 1, blurRadius);
                strokePath.reset();
                strokeIndex++;
                discardRedoStrokes();
                MainActivity.applyTutorialFinalStep();
                break;

            default:
                // Other actions are not consumed and pass on to other handlers.
                return false;
        }
        return true;
    }

    /**
     * Keeps a mutable ARGB_8888 copy as the base and sizes pixelBuffer to match. Failures,
     * including Errors such as running out of memory, are printed and leave the previous state.
     */
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        try {
            baseBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            pixelBuffer = new int[baseBitmap.getWidth() * baseBitmap.getHeight()];
            setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void setBrushView(BrushView bv) {
        brushView = bv;
    }

    /**
     * Replaces the displayed image with a fresh overlay holding a copy of bm, then snapshots bm
     * into pixelBuffer. Null input is ignored.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        try {
            overlayBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas();
            overlayCanvas.setBitmap(overlayBitmap);
            overlayCanvas.drawBitmap(bm, 0, 0, null);
            super.setImageBitmap(overlayBitmap);
            bm.getPixels(pixelBuffer, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
