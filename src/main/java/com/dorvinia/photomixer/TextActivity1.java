/*
 * Places movable text over the current photo and writes the result back to
 * PhotoEditor.sourceBitmap. onCreate scales that bitmap to the screen and sizes the container rel
 * to it. The text image on top is moved by MultiTouchListener, and the text button opens Text. The
 * static text fields and textImage are shared with other activities. Done snapshots rel and resets
 * the statics, while Back resets them without saving; an ad banner, hidden when offline, and a +1
 * button are set up alongside.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Lets the user place text over the edited photo and flattens both into PhotoEditor.sourceBitmap.
 */
public class TextActivity1 extends Activity {
	Button done;
	RelativeLayout footer, rel;
	Animation bottomUp, bottomDown;
	/**
	 * Static state read by other screens; both exits reset it to no text, default typeface and
	 * black.
	 */
	static Typeface textTypeface = null;
	static ImageView textImage;
	static int textColor = Color.BLACK;
	TextView headertext;

	AdView mAdView;
	PlusOneButton mPlusOneButton;
	private static final String APPURL = "https://market.android.com/details?id=com.example.photomixer";
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	static String textString = "";
	Bitmap bitmap;
	ImageView image;
	Typeface ttf;
	RelativeLayout header;
	Button text_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_text);

		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// The ad is still requested before the network check, which only hides the banner.
		if (!isNetworkAvailable())
			mAdView.setVisibility(View.GONE);
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		header = (RelativeLayout) findViewById(R.id.header);
		rel = (RelativeLayout) findViewById(R.id.rel);
		footer = (RelativeLayout) findViewById(R.id.footer);
		footer.setVisibility(View.INVISIBLE);
		image = (ImageView) findViewById(R.id.image);
		textImage = (ImageView) findViewById(R.id.text_image);
		done = (Button) findViewById(R.id.done);
		text_button = (Button) findViewById(R.id.text_button);

		headertext = (TextView) findViewById(R.id.headertext);

		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_down);

		footer.setVisibility(View.VISIBLE);
		footer.startAnimation(bottomUp);

		bitmap = PhotoEditor.sourceBitmap;
		// forcal is the height in pixels taken from the screen before fitting, 102 when the caller
		// gives none.
		int forcal = getIntent().getIntExtra("forcal", 102);
		bitmap = resizeBitmap(bitmap, forcal);
		image.setImageBitmap(bitmap);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
				.getLayoutParams();
		// Sizing rel to the scaled bitmap makes the snapshot taken on done exactly the photo's
		// size, and text dragged outside it is cut off.
		params.width = bitmap.getWidth();
		params.height = bitmap.getHeight();
		rel.setLayoutParams(params);

		textImage.setOnTouchListener(new MultiTouchListener());

		ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
		headertext.setTypeface(ttf);


		text_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				startActivity(new Intent(TextActivity1.this, Text.class));

			}
		});

		done.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The statics are cleared first; the text is already drawn in textImage, so the
				// snapshot is unchanged, and the next visit starts from defaults.
				textString = "";
				textTypeface = null;
				textColor = Color.BLACK;

				// The drawing cache exists only while enabled, so it is copied before being
				// disabled, and disabling it discards the cache.
				rel.setDrawingCacheEnabled(true);
				PhotoEditor.sourceBitmap = Bitmap.createBitmap(rel
						.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				finish();
			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		textString = "";
		textTypeface = null;
		textColor = Color.BLACK;

	}

	/**
	 * Scales bit, keeping its aspect ratio, to fill the screen width or the height left after
	 * forcal; the branches are tried in order. With a 1080x1920 screen and forcal 102, the usable
	 * height is 1818. A 2000x1000 image gives 1080x540. A 600x800 image fails the 0.75 and 1.5
	 * tests and falls to the last branch, giving 1080x1440. A 400x900 image has a height ratio of
	 * 2.25 and gives about 808x1818, since the int casts truncate.
	 */
	Bitmap resizeBitmap(Bitmap bit, int forcal) {
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;
		screenHeight = screenHeight - forcal;

		float width = bit.getWidth();
		float height = bit.getHeight();

		float widthRatio = width/height;
		float heightRatio = height/width;

		// The width and height checks come first, so an oversized image is always shrunk; smaller
		// ones are enlarged.
		if(width>screenWidth)
		{
			width = screenWidth;
			height = heightRatio*width;
		}
		else if(height>screenHeight)
		{
			height = screenHeight;
			width = widthRatio*height;
		}
		else if(widthRatio>0.75f)
		{
			width = screenWidth;
			height = heightRatio*width;

		}
		else if(heightRatio>1.5f)
		{
			height = screenHeight;
			width = widthRatio*height;

		}
		else{

			width = screenWidth;
			height = heightRatio*width;
		}

		// The width branch does not recheck height, so a tall result may exceed screenHeight.
		return Bitmap.createScaledBitmap(bit, (int)width, (int)height, false);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// False when there is no active network or it is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the state of the +1 button each time the activity receives
		// focus.
		mPlusOneButton.initialize(APPURL, PLUS_ONE_REQUEST_CODE);
	}

}
