package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Rotates PhotoEditor.sourceBitmap by 90° either way and flips it, as CropActivity1 flips. Done
 * writes the result back; Back leaves it unchanged.
 */
public class OrientationActivity extends Activity {

	ImageView image;
	Bitmap originalBitmap, orientedBitmap;
	AdView adView;
	SharedPreferences prefs;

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

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_orientation);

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
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setTypeface(Typeface.createFromAsset(getAssets(), "Aspergit.otf"));

		originalBitmap = PhotoEditor.sourceBitmap;
		if (originalBitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		orientedBitmap = originalBitmap;
		image.setImageBitmap(orientedBitmap);

		OnClickListener turn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				orientedBitmap = transform(orientedBitmap, id == R.id.rotate_left ? -90 : id == R.id.rotate_right ? 90 : 0,
						id == R.id.flip_horizontal ? -1 : 1, id == R.id.flip_vertical ? -1 : 1);
				image.setImageBitmap(orientedBitmap);
			}
		};
		findViewById(R.id.rotate_left).setOnClickListener(turn);
		findViewById(R.id.rotate_right).setOnClickListener(turn);
		findViewById(R.id.flip_horizontal).setOnClickListener(turn);
		findViewById(R.id.flip_vertical).setOnClickListener(turn);

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoEditor.sourceBitmap = orientedBitmap;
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
					image.setImageBitmap(orientedBitmap);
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
