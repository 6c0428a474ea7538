package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchDetectorTest {

	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Reads the scale factor and the turn since the gesture began, as ImageTouchListener does (keeping the reference). */
	private final MultiTouchDetector.MultiTouchListener recorder = new MultiTouchDetector.MultiTouchListener() {
		@Override
		public boolean onScaleBegin(View view, MultiTouchDetector detector) {
			begin.set(detector.getCurrentVector());
			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			scale = detector.getScaleFactor();
			angle = Vector2.angle(begin, detector.getCurrentVector());
			focusX = detector.getFocusX();
			return false;
		}
	};
	private final Vector2 begin = new Vector2();
	private float scale, angle, focusX;

	@Test
	public void scaleIsMeasuredFromTheSpanWhereTheGestureBegan() {
		MultiTouchDetector detector = new MultiTouchDetector(recorder);
		detector.onTouchEvent(null, event(SECOND_DOWN, 100, 0));
		detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 200, 0));
		detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 300, 0));
		assertEquals(3, scale, 0.001);
		assertEquals(150, focusX, 0.001);
		detector.onTouchEvent(null, event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 0));
		assertFalse(detector.isScaleInProgress());
	}

	@Test
	public void angleIsTheSignedShortTurnOfTheFingers() {
		MultiTouchDetector detector = new MultiTouchDetector(recorder);
		detector.onTouchEvent(null, event(SECOND_DOWN, 100, 0));
		detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 0, 100));
		assertEquals(90, angle, 0.01);
		assertEquals(1, scale, 0.001);
		detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 0, -100));
		assertEquals(-90, angle, 0.01);
		// Across the negative x axis the turn is the short one, not nearly a full circle.
		detector = new MultiTouchDetector(recorder);
		detector.onTouchEvent(null, event(SECOND_DOWN, -100, 10));
		detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, -100, -10));
		assertEquals(11.42, angle, 0.01);
	}

	/** The first finger rests at 0,0; the second is at x,y. */
	private static MotionEvent event(int action, float x, float y) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		properties[1].id = 1;
		coords[1].x = x;
		coords[1].y = y;
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
