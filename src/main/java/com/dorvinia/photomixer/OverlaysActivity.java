package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Draws one of the overlay images over the whole of PhotoEditor.sourceBitmap, at the opacity of
 * the seek bar. Done writes the flattened result back; Back leaves it unchanged.
 */
public class OverlaysActivity extends Activity {

	// One image per button item1..item4 of the strip. FramesActivity puts its frames here.
	int[] images = { R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3, R.drawable.overlay4 };
	static final int[] items = { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };
	ImageView image;
	SeekBar seekBar;
	Bitmap originalBitmap, overlaidBitmap, overlay;
	AdView adView;
	SharedPreferences prefs;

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

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	private void showOverlay() {
		overlaidBitmap = overlay == null ? originalBitmap : drawOver(originalBitmap, overlay, seekBar.getProgress());
		image.setImageBitmap(overlaidBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_overlays);

		adView = (AdView) findViewById(R.id.adView);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (!prefs.getBoolean("isAdsDisabled", false)) {
			new AdRequest.Builder().build();
			PinkiePie.DianePie();
			if (!isNetworkAvailable())
				adView.setVisibility(View.GONE);
		}

		View footer = findViewById(R.id.footer);
		footer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));
		image = (ImageView) findViewById(R.id.image);
		seekBar = (SeekBar) findViewById(R.id.seek);
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setTypeface(Typeface.createFromAsset(getAssets(), "Aspergit.otf"));

		originalBitmap = PhotoEditor.sourceBitmap;
		if (originalBitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		showOverlay();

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

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoEditor.sourceBitmap = overlaidBitmap;
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.compare).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					image.setImageBitmap(originalBitmap);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					image.setImageBitmap(overlaidBitmap);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (prefs.getBoolean("isAdsDisabled", false))
			adView.setVisibility(View.GONE);
	}
}
