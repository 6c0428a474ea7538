package com.dorvinia.photomixer;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Listener to handle scaling & rotation & translation using multi-touch events
 * ^ also updates the editing controls for the touched view
 */
class ImageTouchListener implements OnTouchListener {

	public boolean rotateEnabled = true;
	public boolean translateEnabled = true;
	public boolean scaleEnabled = true;
	/**
	 * Bounds on the total view scale, applied in transformView after multiplying by the gesture
	 * factor.
	 */
	public float minScale = 0.1f;
	public float maxScale = 10.0f;

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private float lastX;
	private float lastY;

	private MultiTouchDetector scaleDetector;

	public ImageTouchListener() {
		scaleDetector = new MultiTouchDetector(new GestureHandler());
	}

	private class GestureHandler extends MultiTouchDetector.MultiTouchListener {
		/**
		 * Taken only at gesture start. Event coordinates are local to the view, which moves and
		 * rotates with each step, so differences from these stay per-step deltas.
		 */
		private Vector2 lastVector = new Vector2();
		private float focusX, focusY;
		
		@Override
		public boolean onScaleBegin(View view, MultiTouchDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			lastVector.set(detector.getCurrentVector());

			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			// Prepare transformation state
			TransformState ts = new TransformState();
			// Disabled parts fall back to identity values: scale 1, rotation 0, translation 0.
			ts.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			ts.rotation = rotateEnabled ? Vector2.angle(lastVector, detector.getCurrentVector()) : 0.0f;
			ts.translateX = translateEnabled ? detector.getFocusX() - focusX : 0.0f;
			ts.translateY = translateEnabled ? detector.getFocusY() - focusY : 0.0f;
			ts.pivotX = focusX;
			ts.pivotY = focusY;
			ts.minScale = minScale;
			ts.maxScale = maxScale;

			// Transform with current state
			transformView(view, ts);

			return false;
		}
	}

	/**
	 * Force values in the range to avoid events counter-act.
	 */
	private static float normalizeAngle(float angle) {
		// Wraps once into [-180, 180]. For example, 190 becomes -170. Only inputs within (-540,
		// 540) end in range.
		if (angle > 180.0f)
			angle -= 360.0f;
		else if (angle < -180.0f)
			angle += 360.0f;
		return angle;
	}

	/**
	 * Translate a view given an offset.
	 */
	static void translateView(View view, float dx, float dy) {
		// Mapping vector to current matrix
		float[] vec = new float[] { dx, dy };
		// mapVectors applies scale and rotation without translation. It turns a local delta into a
		// parent delta: at 90 degrees rotation, local (10, 0) becomes about (0, 10).
		view.getMatrix().mapVectors(vec);
		view.setTranslationX(view.getTranslationX() + vec[0]);
		view.setTranslationY(view.getTranslationY() + vec[1]);
	}

	/**
	 * Moves the pivot point used to scale & rotate the view,
	 * ^ compensating the translation so the view stays in place.
	 */
	private static void pivotView(View view, float px, float py) {
		// Changing the pivot moves where local (0, 0) lands. That shift is subtracted from the
		// translation so the view does not jump.
		if (view.getPivotX() != px || view.getPivotY() != py) {
			float[] mOldPoint = new float[] { 0.0f, 0.0f };
			view.getMatrix().mapPoints(mOldPoint);
			view.setPivotX(px);
			view.setPivotY(py);
			float[] mNewPoint = new float[] { 0.0f, 0.0f };
			view.getMatrix().mapPoints(mNewPoint);
			float dx = mNewPoint[0] - mOldPoint[0];
			float dy = mNewPoint[1] - mOldPoint[1];
			view.setTranslationX(view.getTranslationX() - dx);
			view.setTranslationY(view.getTranslationY() - dy);
		}
	}

	//<editor-fold  desc="Transform core">
	private class TransformState {
		public float scale;
		public float rotation;
		public float translateX;
		public float translateY;
		public float pivotX;
		public float pivotY;
		public float minScale;
		public float maxScale;
	}

	/**
	 * The pivot is set first so scale and rotation turn around the gesture focus. The translation
	 * is mapped with the matrix before the new scale and rotation.
	 */
	private static void transformView(View view, TransformState ts) {
		// Set pivot point
		pivotView(view, ts.pivotX, ts.pivotY);
		// Translate
		translateView(view, ts.translateX, ts.translateY);

		// Scale
		float scale = view.getScaleX() * ts.scale;
		// Avoid scaling bounds
		scale = Math.max(ts.minScale, Math.min(ts.maxScale, scale));
		// The clamp applies to the product: a scale of 8 times a factor of 1.5 gives 12, which is
		// stored as 10.
		view.setScaleX(scale);
		view.setScaleY(scale);
		// get selected brush and set scale
	 	MaskPaintView paintView = (MaskPaintView) ((RelativeLayout) view).getChildAt(1);
		paintView.setScale(scale);

		// Rotate
		float rotation = normalizeAngle(view.getRotation() + ts.rotation);
		view.setRotation(rotation);
	}
	//</editor-fold>

	/**
	 * Selects the touched view as brush target and updates the controls to its settings
	 * ^ dragging it with a single pointer.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		scaleDetector.onTouchEvent(view, event);
		int action = event.getAction();
		// Masking with getAction() leaves the masked action unchanged.
		int actionMasked = event.getActionMasked() & action;
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			// With translation off, a touch neither selects the view nor updates the controls.
			if (!translateEnabled)
				return true;
			view.bringToFront();
			RelativeLayout parentLayout = (RelativeLayout) view;
			MaskPaintView newTarget = (MaskPaintView) parentLayout.getChildAt(1);
			MaskPaintView oldTarget = MainActivity.brushTarget;

			// Disable brushing on the previously selected view
			if (oldTarget != null) {
				oldTarget.setTouchEnabled(false);
			}
			MainActivity.brushTarget = newTarget;

			// To update seekbars each time user selects diff view
			ImageView touchedView = (ImageView) parentLayout.getChildAt(0);
			// Get opacity
			if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				// The opacity bar is inverted: progress is max minus alpha. With max 255 and alpha
				// 200, progress is 55.
				MainActivity.opacitySeek.setProgress(MainActivity.opacitySeek.getMax()-(int) MainActivity.brushTarget.getAlpha());
			} else {
				MainActivity.opacitySeek.setProgress(MainActivity.opacitySeek.getMax()-MainActivity.brushTarget.getImageAlpha());
			}

			//Get originalBitmap
			try {
				BitmapDrawable bitmapDrawable = ((BitmapDrawable) touchedView.getDrawable());
				// If this fails, originalBitmap keeps the previous layer's bitmap, which is then
				// used for the sideBlurSeek range below.
				MainActivity.originalBitmap = bitmapDrawable.getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Get entry assigned to view
			int sideBlurValue = Integer.parseInt((String)newTarget.getContentDescription());
			// The range is this layer's, as addPhotoLayer set it (a third of the shorter side), so its value is not clamped
			MainActivity.sideBlurSeek.setMax(Math.min(MainActivity.originalBitmap.getWidth(), MainActivity.originalBitmap.getHeight()) / 3);
			MainActivity.sideBlurSeek.setProgress(sideBlurValue);

			// Get brush, maskBlurSize & offset
			MainActivity.brushView.setBrushSize(newTarget.getBrushSize(), newTarget.getBlurMaskSize(), newTarget.getOffset());

			// set progress in brush seekbars
			MainActivity.clearSeek.setProgress(newTarget.getBrushSize());
			MainActivity.blurMaskSeek.setProgress(newTarget.getBlurMaskSize());
			MainActivity.offsetSeek.setProgress(newTarget.getOffset());

			// show delete button
			MainActivity.deleteButton.setVisibility(View.VISIBLE);

			// hide open panels and reset their buttons
			MainActivity.seekRel.setVisibility(View.GONE);
			MainActivity.adjustVisible = false;
			MainActivity.opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust1, 0, 0);
			MainActivity.tabsLay.setVisibility(View.GONE);
			MainActivity.tabsVisible = true;
			MainActivity.backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);

			MainActivity.clearRel.setVisibility(View.GONE);
			MainActivity.clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_clear, 0, 0);
			// First photo touch at tutorial step 2 shows the seek hint and advances the step to 3.
			if (MainActivity.prefs.getInt("tut",0) == 2 ){ MainActivity.clickSeekText.setVisibility(View.VISIBLE); MainActivity.clickAdjustText.setVisibility(View.GONE); MainActivity.clickOnPhotoText.setVisibility(View.GONE);
				SharedPreferences.Editor edit = MainActivity.prefs.edit(); edit.putInt("tut", 3); edit.commit();
			}
			lastX = event.getX();
			lastY = event.getY();
			// Pointer 0 is the only pointer at ACTION_DOWN. It becomes the one whose drag moves
			// the view.
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
		int pointerIndexMove = event.findPointerIndex(activePointerId);
		// -1 when the active pointer is absent, as after ACTION_UP or ACTION_CANCEL.
		if (pointerIndexMove != -1) {
				float x = event.getX(pointerIndexMove);
				float y = event.getY(pointerIndexMove);
				// No delta is applied while two fingers scale; the gesture handler moves the view
				// then.
				if (!scaleDetector.isScaleInProgress()) {
					// The view follows the finger, so local coordinates stay near the down point.
					// The delta is measured from there, not from the previous move.
					float dx = x - lastX;
					float dy = y - lastY;
					translateView(view, dx, dy);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			MainActivity.seekRel.setVisibility(View.VISIBLE);
		break;
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Pulls the index of the lifted pointer out of the action bits.
			int pointerIndexPointerUp =(action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerId = event.getPointerId(pointerIndexPointerUp);
			if (pointerId == activePointerId) {
				// The remaining pointer takes over the drag. If index 0 lifts, index 1 continues.
				int newPointerIndex = (pointerIndexPointerUp == 0 ? 1 : 0);
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);

			}
			break;
		}

		return true;
	}
}
