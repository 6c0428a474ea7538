/*
 * Gives subclasses one setUp call that shows their layout full screen, loads the banner unless ads
 * are disabled and takes the image from PhotoEditor.sourceBitmap. Results go through showEdit,
 * while originalBitmap stays as it came in. setUp must run before the first onResume, which reads
 * the prefs and adView that setUp assigns.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * What the orientation, overlays and frames screens share, done as the other edit screens do it:
 * full screen, the banner unless ads are disabled, the image from PhotoEditor.sourceBitmap,
 * Compare held shows it as it came in, Done writes the edit back to sourceBitmap, Back discards.
 */
abstract class EditScreenActivity extends Activity {

	ImageView image;
	Bitmap originalBitmap, editedBitmap;
	AdView adView;
	SharedPreferences prefs;

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * editedBitmap is what Done writes back and what Compare restores on release, so results must
	 * pass through here rather than go straight into image.
	 */
	void showEdit(Bitmap edit) {
		editedBitmap = edit;
		image.setImageBitmap(edit);
	}

	/**
	 * Shows the layout with the image to edit. Without an image it gives the check_import toast,
	 * finishes and returns false.
	 */
	boolean setUp(int layout) {
		// Both window calls come before setContentView, because a window feature cannot be
		// requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layout);

		adView = (AdView) findViewById(R.id.adView);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (!prefs.getBoolean("isAdsDisabled", false)) {
			adView.loadAd(new AdRequest.Builder().build());
			// Offline, the request is still made, but the banner is set to GONE so it takes no
			// space.
			if (!isNetworkAvailable())
				adView.setVisibility(View.GONE);
		}

		findViewById(R.id.footer).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));
		image = (ImageView) findViewById(R.id.image);
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setTypeface(Typeface.createFromAsset(getAssets(), "Aspergit.otf"));

		originalBitmap = PhotoEditor.sourceBitmap;
		// The layout is already shown by now; the caller must stop on false, since the activity is
		// finishing.
		if (originalBitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
			finish();
			return false;
		}
		// Until an edit arrives editedBitmap is the original, so Done without changes writes back
		// the same bitmap.
		showEdit(originalBitmap);

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoEditor.sourceBitmap = editedBitmap;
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
				// ACTION_CANCEL restores the edit too, so it returns when the gesture is taken
				// from the button; returning true keeps the rest of the gesture coming here.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					image.setImageBitmap(originalBitmap);
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					image.setImageBitmap(editedBitmap);
				return true;
			}
		});
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on each resume, so a flag set while this screen was paused hides the
		// banner.
		if (prefs.getBoolean("isAdsDisabled", false))
			adView.setVisibility(View.GONE);
	}
}
