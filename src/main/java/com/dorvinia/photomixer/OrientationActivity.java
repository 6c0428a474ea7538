package com.dorvinia.photomixer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/** Rotates the photo by 90° either way and flips it, as CropActivity1 flips. */
public class OrientationActivity extends EditScreenActivity {

	/**
	 * Returns a new bitmap rotated by degrees, then scaled by sx and sy (-1 mirrors). Rotating by
	 * 90° swaps the width and height; the source is not modified.
	 */
	static Bitmap transform(Bitmap source, float degrees, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!setUp(R.layout.activity_orientation))
			return;
		OnClickListener turn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				showEdit(transform(editedBitmap, id == R.id.rotate_left ? -90 : id == R.id.rotate_right ? 90 : 0,
						id == R.id.flip_horizontal ? -1 : 1, id == R.id.flip_vertical ? -1 : 1));
			}
		};
		findViewById(R.id.rotate_left).setOnClickListener(turn);
		findViewById(R.id.rotate_right).setOnClickListener(turn);
		findViewById(R.id.flip_horizontal).setOnClickListener(turn);
		findViewById(R.id.flip_vertical).setOnClickListener(turn);
	}
}
