package com.dorvinia.photomixer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector: reports the focus (the point between the fingers), the change of
 * their distance and the vector between them to a MultiTouchListener.
 */
public class MultiTouchDetector {

	/**
	 * Called while two fingers are down. onScale returns true when the current event becomes the
	 * reference for the next scale factor, false to keep the previous reference.
	 */
	public static class MultiTouchListener {
		public boolean onScaleBegin(View view, MultiTouchDetector detector) {
			return true;
		}

		public boolean onScale(View view, MultiTouchDetector detector) {
			return false;
		}
	}

	private final MultiTouchListener listener;
	private boolean inProgress;
	private float focusX, focusY;
	private float currentSpan, previousSpan;
	private final Vector2 currentVector = new Vector2();

	public MultiTouchDetector(MultiTouchListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// The gesture starts once, when a second finger lands; a third finger does not restart
			// it.
			if (!inProgress && event.getPointerCount() >= 2) {
				readFingers(event);
				// Equal spans make the first scale factor exactly 1.
				previousSpan = currentSpan;
				// If this returns false, moves are ignored until another finger goes down.
				inProgress = listener.onScaleBegin(view, this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress && event.getPointerCount() >= 2) {
				readFingers(event);
				// Returning false keeps the old reference, so the factor measures from there:
				// spans of 100, 110 and 120 with false give 1.1 and then 1.2.
				if (listener.onScale(view, this))
					previousSpan = currentSpan;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any finger lifting ends the gesture, even if two stay down; it resumes only on a new
			// POINTER_DOWN.
			inProgress = false;
			break;
		}
		return true;
	}

	/**
	 * Reads the first two fingers of the event.
	 */
	private void readFingers(MotionEvent event) {
		float x0 = event.getX(0), y0 = event.getY(0);
		float x1 = event.getX(1), y1 = event.getY(1);
		focusX = (x0 + x1) / 2;
		focusY = (y0 + y1) / 2;
		// The vector points from finger 0 to finger 1.
		currentVector.set(x1 - x0, y1 - y0);
		currentSpan = currentVector.length();
	}

	public boolean isScaleInProgress() {
		return inProgress;
	}

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	/**
	 * The current distance between the fingers over the previous one; 1 when nothing changed.
	 */
	public float getScaleFactor() {
		// A zero span, with both fingers on one point, gives 1 instead of dividing by zero.
		return previousSpan > 0 ? currentSpan / previousSpan : 1.0f;
	}

	public Vector2 getCurrentVector() {
		// The same object is reused and changed by every event, so copy it to keep a value.
		return currentVector;
	}
}
