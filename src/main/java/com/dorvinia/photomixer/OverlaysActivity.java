package com.dorvinia.photomixer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/** Draws one of the overlay images over the whole photo, at the opacity of the seek bar. */
public class OverlaysActivity extends EditScreenActivity {

	// One image per button item1..item4 of the strip. FramesActivity puts its frames here.
	int[] images = { R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3, R.drawable.overlay4 };
	static final int[] items = { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };
	SeekBar seekBar;
	Bitmap overlay;

	/**
	 * Returns a copy of photo with overlay stretched over all of it at the given alpha (0 to 255).
	 * The photo is not modified.
	 */
	static Bitmap drawOver(Bitmap photo, Bitmap overlay, int alpha) {
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}

	private void showOverlay() {
		showEdit(overlay == null ? originalBitmap : drawOver(originalBitmap, overlay, seekBar.getProgress()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean ready = setUp(R.layout.activity_overlays);
		seekBar = (SeekBar) findViewById(R.id.seek);
		if (!ready)
			return;
		for (int i = 0; i < items.length; i++) {
			final int imageId = images[i];
			View item = findViewById(items[i]);
			item.setBackgroundResource(imageId);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					overlay = BitmapFactory.decodeResource(getResources(), imageId);
					showOverlay();
				}
			});
		}
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showOverlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
