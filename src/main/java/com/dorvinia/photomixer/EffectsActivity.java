/*
 * Lets the user preview GPU image filters on a shared source bitmap and keep one result. onCreate
 * reads the bitmap from PhotoEditor.sourceBitmap and shows it in a GPUImageView, with an
 * unfiltered copy in a hidden ImageView for comparison. It also starts ThumbnailTask, which
 * renders a small filtered preview as the background of each of the 25 effect buttons. Tapping a
 * button builds a filter through FilterFactory and hands it to applyFilter, which swaps the view's
 * filter and pairs it with a FilterAdjuster driven by the seek bar. The done button captures the
 * rendered image and writes it back to PhotoEditor.sourceBitmap before finishing, while back
 * finishes without writing.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EffectsActivity extends Activity {
	/**
	 * Holds the effect buttons and is slid up from the bottom with slideUpAnimation once onCreate
	 * has found all views.
	 */
	RelativeLayout footerLayout;		
	Animation slideUpAnimation;	
	/**
	 * Live preview surface; every filter choice and slider move ends with requestRender on this
	 * view so the new state is drawn.
	 */
	GPUImageView gpuImageView;

	Button effectButton1;
	Button effectButton2;
	Button effectButton3;
	Button effectButton4;
	Button effectButton5;
	Button effectButton6;
	Button effectButton7;
	Button effectButton8;
	Button effectButton9;
	Button effectButton10;
	Button effectButton11;
	Button effectButton12;
	Button effectButton13;
	Button effectButton14;
	Button effectButton15;
	Button effectButton16;
	Button effectButton17;
	Button effectButton18;
	Button effectButton19;
	Button effectButton20;
	Button effectButton21;
	Button effectButton22;
	Button effectButton23;
	Button effectButton24;
	Button effectButton25;	
	Button compareButton, doneButton;

	SeekBar intensitySeekBar;

	/**
	 * Local reference to PhotoEditor.sourceBitmap taken in onCreate; ThumbnailTask scales it down
	 * for the button previews.
	 */
	Bitmap sourceBitmap;
	
	TextView headerText;
	Typeface face;	

	/**
	 * Unfiltered copy of the source image, kept INVISIBLE and shown only while the compare button
	 * is held.
	 */
	ImageView originalImage;

	/**
	 * Filter currently set on gpuImageView; applyFilter compares its class with each new filter to
	 * decide whether to switch.
	 */
	private GPUImageFilter currentFilter;

	/**
	 * Maps seek bar progress onto the current filter's parameter; stays null until the first
	 * filter is applied, so the slider only re-renders before then.
	 */
	private FilterFactory.FilterAdjuster intensityAdjuster;

	/**
	 * Off-screen renderer used only by ThumbnailTask; it is created in onPreExecute and reused
	 * with a different filter for each preview.
	 */
	GPUImage gpuImage;
	
	
	AdView mAdView;
	/**
	 * Default shared preferences, read in onCreate and again in onResume for the "isAdsDisabled"
	 * flag.
	 */
	SharedPreferences sampleData;
	

	/**
	 * Reports true only when an active network exists and is connected; getActiveNetworkInfo
	 * returns null when there is no active network, which yields false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, otherwise Android throws, so the
		// title bar removal and fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_effects);
		
		
		// Method to show Ads.....
		mAdView = (AdView)findViewById(R.id.adView);
		
		sampleData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Ads are requested only while the flag is false or absent; if the device is offline the
		// view is hidden as well, so no empty ad space is left.
		if(!sampleData.getBoolean("isAdsDisabled", false)){	
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		if(!isNetworkAvailable()){
			mAdView.setVisibility(View.GONE);
		}
		}
		
		
		
		RelativeLayout headerLayout  = (RelativeLayout) findViewById(R.id.header);		

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel);

		footerLayout = (RelativeLayout) findViewById(R.id.footer);		

		footerLayout.setVisibility(View.INVISIBLE);

		gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);

		doneButton = (Button) findViewById(R.id.done);
		
		intensitySeekBar = (SeekBar) findViewById(R.id.seek);		

		// The slider starts at the midpoint; applyFilter resets it to 50 for each new filter, so
		// every filter opens at its middle intensity.
		intensitySeekBar.setProgress(50);
		headerText = (TextView) findViewById(R.id.headertext);
		compareButton = (Button) findViewById(R.id.compare);		
		originalImage = (ImageView) findViewById(R.id.image1);

		effectButton1 = (Button) findViewById(R.id.e1);
		effectButton2 = (Button) findViewById(R.id.e2);
		effectButton3 = (Button) findViewById(R.id.e3);
		effectButton4 = (Button) findViewById(R.id.e4);
		effectButton5 = (Button) findViewById(R.id.e5);
		effectButton6 = (Button) findViewById(R.id.e6);
		effectButton7 = (Button) findViewById(R.id.e7);
		effectButton8 = (Button) findViewById(R.id.e8);
		effectButton9 = (Button) findViewById(R.id.e9);
		effectButton10 = (Button) findViewById(R.id.e10);
		effectButton11 = (Button) findViewById(R.id.e11);
		effectButton12 = (Button) findViewById(R.id.e12);
		effectButton13 = (Button) findViewById(R.id.e13);
		effectButton14 = (Button) findViewById(R.id.e14);
		effectButton15 = (Button) findViewById(R.id.e15);
		effectButton16 = (Button) findViewById(R.id.e16);
		effectButton17 = (Button) findViewById(R.id.e17);
		effectButton18 = (Button) findViewById(R.id.e18);
		effectButton19 = (Button) findViewById(R.id.e19);
		effectButton20 = (Button) findViewById(R.id.e20);
		effectButton21 = (Button) findViewById(R.id.e21);
		effectButton22 = (Button) findViewById(R.id.e22);
		effectButton23 = (Button) findViewById(R.id.e23);
		effectButton24 = (Button) findViewById(R.id.e24);
		effectButton25 = (Button) findViewById(R.id.e25);
	
		
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);

		// The footer is made visible right before the slide-up animation starts, so the buttons
		// appear by sliding in rather than popping into place.
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(slideUpAnimation);

		try 
        {             
            sourceBitmap =  PhotoEditor.sourceBitmap;                     
            // A missing shared bitmap is turned into an exception, so it takes the same
            // Toast-and-finish path as a failed load.
            if(sourceBitmap == null){
            	throw new NullPointerException("Bitmap is Null");
            }
            final int   bitmapWidth, bitmapHeight;
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();                           
            // The aspect ratio keeps the preview from stretching; for a 1200 by 800 bitmap the
            // ratio is 1200 / 800 = 1.5.
            float ratio = (float)bitmapWidth/bitmapHeight;
            gpuImageView.setRatio(ratio);            
            gpuImageView.setImage(sourceBitmap);                                
            originalImage.setImageBitmap(sourceBitmap);
        } 
        catch (Exception | Error e) 
        {           
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
        	// finish only schedules the activity to close; the rest of onCreate still runs after
        	// this call.
        	finish();           
        }
		

		
		// The original image starts hidden and is shown only by the compare button's touch
		// listener.
		originalImage.setVisibility(View.INVISIBLE);

		// The font file is loaded from the app's assets folder and is applied to the header text
		// and to the compare button in bold.
		face = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
		headerText.setTypeface(face);
		compareButton.setTypeface(face, Typeface.BOLD);
		
		try {		
			// execute runs onPreExecute on this thread before returning, so an exception there,
			// such as scaling a null sourceBitmap, is caught by this try.
			new ThumbnailTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}			
		
		// Starting :- This Big Block of Code is only function to execute different different events onClick on Respective Filters..
		effectButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each effect button follows the same pattern: a fresh filter of one FilterType
				// goes to applyFilter, then a render is requested. The button order here matches
				// the thumbnail order in ThumbnailTask, so each button's preview shows its own
				// filter.
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SEPIA));
				gpuImageView.requestRender();				
			}
		});
		
		effectButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HUE));
				gpuImageView.requestRender();
				
			}
		});

		effectButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.PIXELATION));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GRAYSCALE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAMMA));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.POSTERIZE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EMBOSS));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HIGHLIGHT_SHADOW));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.MONOCHROME));
				gpuImageView.requestRender();
				
			}
		});

		effectButton11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.WHITE_BALANCE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton12.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.VIGNETTE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton13.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TONE_CURVE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton14.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LOOKUP_AMATORKA));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton15.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAUSSIAN_BLUR));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton16.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.DILATION));
				gpuImageView.requestRender();
				
			}
		});

		effectButton17.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.KUWAHARA));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton18.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB_DILATION));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton19.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TOON));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton20.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.BULGE_DISTORTION));
				gpuImageView.requestRender();
				
			}
		});

		effectButton21.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EXPOSURE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton22.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SWIRL));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton23.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.FALSE_COLOR));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton24.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.COLOR_BALANCE));
				gpuImageView.requestRender();
				
			}
		});
		
		effectButton25.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last button uses LEVELS_FILTER_MIN, matching thumbnailLevelsFilterMin, which
				// becomes this button's background in onPostExecute.
				applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LEVELS_FILTER_MIN));
				gpuImageView.requestRender();
				
			}
		});

		// :- This Big Block of Code is only function to execute different different events onClick on Respective Filters..// Ending
						
		
		intensitySeekBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				

			}

			// Progress is passed straight to the adjuster, which converts it into the filter's own
			// parameter range; the same path runs for user drags and for the setProgress calls in
			// applyFilter.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (intensityAdjuster != null){
					intensityAdjuster.adjust(progress);
				}
				// The render is requested even when no adjuster exists yet, which then only
				// redraws the current image.
				gpuImageView.requestRender();
			}
		});
		
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// capture reads back the rendered frame with the current filter and intensity
					// applied, and the result replaces the shared bitmap that the calling screen
					// reads. If capture is interrupted, the exception is logged and the activity
					// stays open.
					PhotoEditor.sourceBitmap = (gpuImageView.capture());
					finish();
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back leaves PhotoEditor.sourceBitmap untouched, so filter choices made here are
				// dropped.
				finish();
			}
		});
		
		// Shows the original image while the compare button is held down
		compareButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the original over the filtered preview; ACTION_UP and
				// ACTION_CANCEL hide it again, so the original does not stay visible when the
				// gesture is taken away, for example by a parent scroll.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					originalImage.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					originalImage.setVisibility(View.INVISIBLE);
					break;
				}
				// Returning true consumes the ACTION_DOWN; if it returned false, Android would not
				// deliver the matching ACTION_UP or ACTION_CANCEL, and the original image would
				// never be hidden.
				return true;
			}
		});


	}

	
	/**
	 * Builds the 25 button previews off the UI thread. onPreExecute, on the UI thread, scales the
	 * source and creates gpuImage. doInBackground renders one filtered, bordered copy per field.
	 * onPostExecute, back on the UI thread, sets them as button backgrounds.
	 */
	class ThumbnailTask extends AsyncTask<Void, Void, Void> {

		/**
		 * All 25 fields start as the same 200 by 200 scaled bitmap and are each replaced by their
		 * filtered result in doInBackground.
		 */
		Bitmap thumbnailSepia;
		Bitmap thumbnailHue;
		Bitmap thumbnailPixelation;
		Bitmap thumbnailGrayscale;
		Bitmap thumbnailGamma;
		Bitmap thumbnailPosterize;
		Bitmap thumbnailEmboss;
		Bitmap thumbnailHighlightShadow;
		Bitmap thumbnailRgb;
		Bitmap thumbnailMonochrome;
		Bitmap thumbnailWhiteBalance;		
		Bitmap thumbnailVignette;
		Bitmap thumbnailToneCurve;
		Bitmap thumbnailLookupAmatorka;
		Bitmap thumbnailGaussianBlur;
		Bitmap thumbnailDilation;
		Bitmap thumbnailKuwahara;
		Bitmap thumbnailRgbDilation;
		Bitmap thumbnailToon;
		Bitmap thumbnailBulgeDistortion;
		Bitmap thumbnailExposure;
		Bitmap thumbnailSwirl;
		Bitmap thumbnailFalseColor;
		Bitmap thumbnailColorBalance;
		Bitmap thumbnailLevelsFilterMin;

		/**
		 * Returns a new bitmap enlarged by borderSize on every side and filled with borderColor,
		 * with the input drawn at the inset; a 200 by 200 input with border 3 gives 206 by 206,
		 * with the image at (3, 3).
		 */
		private Bitmap withBorder(Bitmap bitmap, int borderSize,
				int borderColor) {
			Bitmap withBorder = Bitmap.createBitmap(bitmap.getWidth()
					+ borderSize * 2, bitmap.getHeight() + borderSize * 2,
					bitmap.getConfig());
			
			Canvas canvas = new Canvas(withBorder);
			canvas.drawColor(borderColor);
			canvas.drawBitmap(bitmap, borderSize, borderSize, null);
			return withBorder;
		}
		
		/**
		 * Renders the input through gpuImage's current filter, then adds a 3 pixel white border.
		 * If either step throws, the exception is logged and the last successful value is
		 * returned, so a failed filter leaves an unfiltered or unbordered preview.
		 */
		private Bitmap withFilterApplied(Bitmap bitmap) {
			try {				
				 bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
				 bitmap = withBorder(bitmap, 3, Color.WHITE);				
			}
			catch (Exception | Error e) {				 
				 e.printStackTrace(); 
			}
		    return bitmap;
		}
		

		@Override
		protected Void doInBackground(Void... params) {
			// Order matters: each setFilter must come before its withFilterApplied call, because
			// gpuImage renders with whichever filter was set last. Each thumbnail field is passed
			// in and then replaced by its own filtered result.
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SEPIA));
			thumbnailSepia = withFilterApplied(thumbnailSepia);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HUE));
			thumbnailHue = withFilterApplied(thumbnailHue);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.PIXELATION));
			thumbnailPixelation = withFilterApplied(thumbnailPixelation);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GRAYSCALE));
			thumbnailGrayscale = withFilterApplied(thumbnailGrayscale);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAMMA));
			thumbnailGamma = withFilterApplied(thumbnailGamma);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.POSTERIZE));
			thumbnailPosterize = withFilterApplied(thumbnailPosterize);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EMBOSS));
			thumbnailEmboss = withFilterApplied(thumbnailEmboss);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HIGHLIGHT_SHADOW));
			thumbnailHighlightShadow = withFilterApplied(thumbnailHighlightShadow);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB));
			thumbnailRgb = withFilterApplied(thumbnailRgb);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.MONOCHROME));
			thumbnailMonochrome = withFilterApplied(thumbnailMonochrome);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.WHITE_BALANCE));
			thumbnailWhiteBalance = withFilterApplied(thumbnailWhiteBalance);		
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.VIGNETTE));
			thumbnailVignette = withFilterApplied(thumbnailVignette);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TONE_CURVE));
			thumbnailToneCurve = withFilterApplied(thumbnailToneCurve);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LOOKUP_AMATORKA));
			thumbnailLookupAmatorka = withFilterApplied(thumbnailLookupAmatorka);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAUSSIAN_BLUR));
			thumbnailGaussianBlur = withFilterApplied(thumbnailGaussianBlur);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.DILATION));
			thumbnailDilation = withFilterApplied(thumbnailDilation);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.KUWAHARA));
			thumbnailKuwahara = withFilterApplied(thumbnailKuwahara);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB_DILATION));
			thumbnailRgbDilation = withFilterApplied(thumbnailRgbDilation);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TOON));
			thumbnailToon = withFilterApplied(thumbnailToon);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.BULGE_DISTORTION));
			thumbnailBulgeDistortion = withFilterApplied(thumbnailBulgeDistortion);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EXPOSURE));
			thumbnailExposure = withFilterApplied(thumbnailExposure);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SWIRL));
			thumbnailSwirl = withFilterApplied(thumbnailSwirl);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.FALSE_COLOR));
			thumbnailFalseColor = withFilterApplied(thumbnailFalseColor);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.COLOR_BALANCE));
			thumbnailColorBalance = withFilterApplied(thumbnailColorBalance);
			gpuImage.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LEVELS_FILTER_MIN));
			thumbnailLevelsFilterMin = withFilterApplied(thumbnailLevelsFilterMin);
			
			
			// Nothing is returned; the results reach onPostExecute through the task's fields.
			return null;
		}
		
		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
			// setBackgroundDrawable with the same drawables.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				effectButton1.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailSepia));
				effectButton2.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailHue));
				effectButton3.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailPixelation));
				effectButton4.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailGrayscale));
				effectButton5.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailGamma));
				effectButton6.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailPosterize));
				effectButton7.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailEmboss));
				effectButton8.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailHighlightShadow));
				effectButton9.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailRgb));
				effectButton10.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailMonochrome));
				effectButton11.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailWhiteBalance));
				effectButton12.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailVignette));
				effectButton13.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailToneCurve));
				effectButton14.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailLookupAmatorka));
				effectButton15.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailGaussianBlur));
				effectButton16.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailDilation));
				effectButton17.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailKuwahara));
				effectButton18.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailRgbDilation));
				effectButton19.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailToon));
				effectButton20.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailBulgeDistortion));
				effectButton21.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailExposure));
				effectButton22.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailSwirl));
				effectButton23.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailFalseColor));
				effectButton24.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailColorBalance));
				effectButton25.setBackgroundDrawable(new BitmapDrawable(
						getResources(), thumbnailLevelsFilterMin));
			} else {
				// Each button gets the thumbnail made with the same FilterType as its click
				// listener, in the same order from 1 to 25.
				effectButton1.setBackground(new BitmapDrawable(getResources(),
						thumbnailSepia));
				effectButton2.setBackground(new BitmapDrawable(getResources(),
						thumbnailHue));
				effectButton3.setBackground(new BitmapDrawable(getResources(),
						thumbnailPixelation));
				effectButton4.setBackground(new BitmapDrawable(getResources(),
						thumbnailGrayscale));
				effectButton5.setBackground(new BitmapDrawable(getResources(),
						thumbnailGamma));
				effectButton6.setBackground(new BitmapDrawable(getResources(),
						thumbnailPosterize));
				effectButton7.setBackground(new BitmapDrawable(getResources(),
						thumbnailEmboss));
				effectButton8.setBackground(new BitmapDrawable(getResources(),
						thumbnailHighlightShadow));
				effectButton9.setBackground(new BitmapDrawable(getResources(),
						thumbnailRgb));
				effectButton10.setBackground(new BitmapDrawable(getResources(),
						thumbnailMonochrome));
				effectButton11.setBackground(new BitmapDrawable(getResources(),
						thumbnailWhiteBalance));
				effectButton12.setBackground(new BitmapDrawable(getResources(),
						thumbnailVignette));
				effectButton13.setBackground(new BitmapDrawable(getResources(),
						thumbnailToneCurve));
				effectButton14.setBackground(new BitmapDrawable(getResources(),
						thumbnailLookupAmatorka));
				effectButton15.setBackground(new BitmapDrawable(getResources(),
						thumbnailGaussianBlur));
				effectButton16.setBackground(new BitmapDrawable(getResources(),
						thumbnailDilation));
				effectButton17.setBackground(new BitmapDrawable(getResources(),
						thumbnailKuwahara));
				effectButton18.setBackground(new BitmapDrawable(getResources(),
						thumbnailRgbDilation));
				effectButton19.setBackground(new BitmapDrawable(getResources(),
						thumbnailToon));
				effectButton20.setBackground(new BitmapDrawable(getResources(),
						thumbnailBulgeDistortion));
				effectButton21.setBackground(new BitmapDrawable(getResources(),
						thumbnailExposure));
				effectButton22.setBackground(new BitmapDrawable(getResources(),
						thumbnailSwirl));
				effectButton23.setBackground(new BitmapDrawable(getResources(),
						thumbnailFalseColor));
				effectButton24.setBackground(new BitmapDrawable(getResources(),
						thumbnailColorBalance));
				effectButton25.setBackground(new BitmapDrawable(getResources(),
						thumbnailLevelsFilterMin));
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Scaling to a fixed 200 by 200 ignores the source aspect ratio; false turns off
			// bilinear filtering when scaling. A null sourceBitmap throws here on the calling
			// thread.
			thumbnailSepia = Bitmap.createScaledBitmap(sourceBitmap, 200, 200,
					false);
			// The other fields share this one scaled bitmap as their starting input.
			thumbnailHue = thumbnailSepia;
			thumbnailPixelation = thumbnailSepia;
			thumbnailGrayscale = thumbnailSepia;
			thumbnailGamma = thumbnailSepia;
			thumbnailPosterize = thumbnailSepia;
			thumbnailEmboss = thumbnailSepia;
			thumbnailHighlightShadow = thumbnailSepia;
			thumbnailRgb = thumbnailSepia;
			thumbnailMonochrome = thumbnailSepia;
			thumbnailWhiteBalance = thumbnailSepia;
			thumbnailVignette = thumbnailSepia;
			thumbnailToneCurve = thumbnailSepia;
			thumbnailLookupAmatorka = thumbnailSepia;
			thumbnailGaussianBlur = thumbnailSepia;
			thumbnailDilation = thumbnailSepia;
			thumbnailKuwahara = thumbnailSepia;
			thumbnailRgbDilation = thumbnailSepia;
			thumbnailToon = thumbnailSepia;
			thumbnailBulgeDistortion  = thumbnailSepia;
			thumbnailExposure = thumbnailSepia;
			thumbnailSwirl = thumbnailSepia;
			thumbnailFalseColor = thumbnailSepia;
			thumbnailColorBalance = thumbnailSepia;
			thumbnailLevelsFilterMin = thumbnailSepia;
			// Created here on the UI thread, before doInBackground uses it, with the application
			// context.
			gpuImage = new GPUImage(getApplicationContext());			
		}

	}

	
	/**
	 * Switches the preview to a new filter only when none is set yet, or when the new filter's
	 * class differs from the current one. Picking the same effect again is ignored, so the slider
	 * keeps its position. On a switch, the slider is shown only if the adjuster can drive the
	 * filter, and is reset to 50 with that value applied at once. Any exception is logged and
	 * leaves the previous state partly or wholly in place.
	 */
	private void applyFilter(GPUImageFilter filter) {
		try{
		if (currentFilter == null
				|| (filter != null && !currentFilter.getClass().equals(
						filter.getClass()))) {
			currentFilter = filter;
			gpuImageView.setFilter(currentFilter);
			intensityAdjuster = new FilterFactory.FilterAdjuster(currentFilter);
			intensitySeekBar.setVisibility(intensityAdjuster
					.canAdjust() ? View.VISIBLE : View.GONE);
			// setProgress triggers onProgressChanged, and the explicit adjust call that follows
			// applies the value as well.
			intensitySeekBar.setProgress(50);
			intensityAdjuster.adjust(intensitySeekBar.getProgress());
			gpuImageView.requestRender();
		}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}	

	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read again each time the activity comes to the foreground, so a flag set
		// after onCreate still hides the ad view. This branch only hides the view and never shows
		// it again.
		if(sampleData.getBoolean("isAdsDisabled", false)){
			mAdView.setVisibility(View.GONE);
		}
		
	}

}
