/*
 * Lets the user frame the shared image in PhotoEditor.sourceBitmap with a solid border, whose
 * width comes from a seek bar and whose color comes from a picker dialog. Every change redraws the
 * border from the untouched originalBitmap through addBorder, so borders never stack on each
 * other. Holding the compare button shows the original. Done writes the bordered copy back to the
 * shared field, and Back leaves the field as it was. Ads load only while the isAdsDisabled
 * preference is false.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BorderActivity extends Activity {

	ImageView image;
	RelativeLayout footer;
	Button doneButton, backButton, colorButton, compareButton;
	SeekBar seekBar;
	Bitmap originalBitmap, borderedBitmap;
	TextView headerText;
	Typeface typeface;
	int borderWidth;
	int color = Color.WHITE;
	Animation slideUpAnimation;
    AdView adView;
    SharedPreferences prefs;
	
	/**
	 * Builds a new bitmap larger than the source by width pixels on every side, fills it with
	 * color, then draws the source offset by width, so only the margin keeps the fill. For
	 * example, an 800x600 source with width 5 gives 810x610 with the image at (5,5). A width of 0
	 * gives a same-size copy. The new bitmap uses the source's pixel config.
	 */
	private Bitmap addBorder(Bitmap source, int width, int color) {
	    Bitmap bordered = Bitmap.createBitmap(source.getWidth() + width * 2, source.getHeight() + width * 2, source.getConfig());
	    Canvas canvas = new Canvas(bordered);
	    canvas.drawColor(color);
	    canvas.drawBitmap(source, width, width, null);
	    return bordered;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected. A null active
	 * network counts as offline.
	 */
	private boolean isNetworkAvailable() {
    	ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
    }
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_borber);
	    
	    // The starting width of 5 is also fed to the seek bar below, so the slider and the first
	    // drawn border agree.
	    borderWidth = 5;
	    
	    adView = (AdView)findViewById(R.id.adView);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // When ads are on but there is no connection at startup, the ad view is hidden. onResume
	    // can later hide it again if ads get disabled, but nothing here shows it again.
	    if(!prefs.getBoolean("isAdsDisabled", false)){
	    	adView.loadAd(new AdRequest.Builder().build());
    	    if(!isNetworkAvailable())
    	    	adView.setVisibility(View.GONE);
	    }
	    
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		RelativeLayout rel = (RelativeLayout)findViewById(R.id.rel);
		footer = (RelativeLayout)findViewById(R.id.footer);
		footer.setVisibility(View.INVISIBLE);
		image = (ImageView)findViewById(R.id.image);
		doneButton = (Button)findViewById(R.id.done);
		backButton = (Button)findViewById(R.id.back);
		colorButton = (Button)findViewById(R.id.color_button);
		seekBar = (SeekBar)findViewById(R.id.seek);
		headerText = (TextView)findViewById(R.id.headertext);
		compareButton = (Button)findViewById(R.id.compare);
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(slideUpAnimation);
        
        try{
		// Both the untouched source and the working copy start from PhotoEditor.sourceBitmap. A null there
		// aborts the screen through the catch below.
		originalBitmap = PhotoEditor.sourceBitmap;
		if(originalBitmap==null)
			throw new NullPointerException("Bitmap is Null");
		
		borderedBitmap = PhotoEditor.sourceBitmap;
		if(borderedBitmap==null)
			throw new NullPointerException("Bitmap is Null");
		// The bordered copy always derives from originalBitmap, never from a previous bordered
		// result, so changing the width replaces the border rather than adding to it.
		borderedBitmap = addBorder(originalBitmap, borderWidth, color);
		image.setImageBitmap(borderedBitmap);
        } catch(Exception | Error e){
        	e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
			finish();
        }
		// The slider range caps the border at 100 pixels per side; at 100, an 800x600 image
		// becomes 1000x800. setProgress runs before the listener is attached, so it does not
		// trigger an extra redraw.
		seekBar.setMax(100);
		seekBar.setProgress(borderWidth);
		
    	typeface = Typeface.createFromAsset(BorderActivity.this.getAssets(),"Aspergit.otf");
    	headerText.setTypeface(typeface);
    	compareButton.setTypeface(typeface,Typeface.BOLD);
		
		colorButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // The dialog opens on the current border color. Cancel keeps both the color and
		        // the image; OK stores the new color and rebuilds the border at the current width.
		        AmbilWarnaDialog dialog = new AmbilWarnaDialog(BorderActivity.this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		            @Override
		            public void onCancel(AmbilWarnaDialog dialog) {
		            }

		            @Override
		            public void onOk(AmbilWarnaDialog dialog, int c) {
		                color = c;
		                borderedBitmap = addBorder(originalBitmap, borderWidth, color);
		                image.setImageBitmap(borderedBitmap);
		            }
		        });
		        dialog.show();
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so any progress change, including one set from code,
				// rebuilds the bitmap.
				borderWidth = progress;
				borderedBitmap = addBorder(originalBitmap, borderWidth, color);
				image.setImageBitmap(borderedBitmap);
			}
		});
		
		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only Done writes the result back to PhotoEditor.sourceBitmap. Back leaves it unchanged.
				PhotoEditor.sourceBitmap = borderedBitmap;
				finish();
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		compareButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing shows the original, and releasing or cancelling the gesture restores
				// the bordered copy. Returning true consumes ACTION_DOWN, which Android requires
				// before it delivers the matching ACTION_UP to this listener.
				switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	image.setImageBitmap(originalBitmap);
		            break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		        	image.setImageBitmap(borderedBitmap);
		            break;
		    }
		    return true;
			}
		});
	}
	
	/**
	 * Depends on onCreate having set prefs first. It only hides the ad view and never loads or
	 * reshows it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(prefs.getBoolean("isAdsDisabled", false))
			adView.setVisibility(View.GONE);
	}
}
