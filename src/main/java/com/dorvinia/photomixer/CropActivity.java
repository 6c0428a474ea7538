/*
 * Crops the shared image in PhotoEditor.sourceBitmap. The image is first scaled by fitToScreen to
 * the screen width and the screen height minus an offset read from the "forcal" intent extra, and
 * then shown in a CropImageView. A row of buttons switches the crop frame between free form,
 * square, and fifteen fixed width-to-height ratios. Done stores the cropped image back into the
 * shared field; Back finishes and leaves it untouched. Ads load only while the isAdsDisabled
 * preference is false, and onResume hides them if that changes.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CropActivity extends Activity {
    
    CropImageView cropView;
    Button doneButton, squareButton, customButton, ratio1Button,
    		ratio2Button, ratio3Button, ratio4Button, ratio5Button,
    		ratio6Button, ratio7Button, ratio8Button, ratio9Button, 
    		ratio10Button, ratio11Button, ratio12Button, ratio13Button,
    		ratio14Button, ratio15Button;
    RelativeLayout footer;
    Bitmap bitmap;
    TextView headerText;
    Typeface typeface;
    Animation slideUpAnimation;
    AdView adView;
    SharedPreferences prefs;
    
	/**
	 * True only when there is an active network and it reports connected; no active network means
	 * false.
	 */
	private boolean isNetworkAvailable() {
    	ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
    }
    
    /**
     * Asks ImageUtils.resizeBitmap for a target as wide as the screen and as tall as the screen
     * minus forCal. On a 1080x1920 display with forCal 102, the target is 1080x1818. Any exception
     * is logged and the unscaled input is returned, so a failed resize still leaves an image to
     * crop.
     */
    Bitmap fitToScreen(Bitmap toRotate, int forCal) {
    	try{
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	
	        // returns bitmap scaled for screen
	        int newheight = dm.heightPixels - forCal;
	        int newwidth = dm.widthPixels;
	        return ImageUtils.resizeBitmap(toRotate, newwidth, newheight);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		return toRotate;
    	}
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);  
        
        adView = (AdView)findViewById(R.id.adView);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // Ads are requested only when the preference is false. Without a connection at startup,
	    // the view is hidden; it is never made visible again later.
	    if(!prefs.getBoolean("isAdsDisabled", false)){
	    	adView.loadAd(new AdRequest.Builder().build());
    	    if(!isNetworkAvailable())
    	    	adView.setVisibility(View.GONE);
	    }
	    
	    RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		RelativeLayout rel = (RelativeLayout)findViewById(R.id.rel);
        footer = (RelativeLayout)findViewById(R.id.footer);
        // The footer is hidden and then made visible again just before the slide-up animation
        // starts, so it appears through that animation.
        footer.setVisibility(View.INVISIBLE);
        cropView = (CropImageView)findViewById(R.id.cropimage);
        doneButton = (Button)findViewById(R.id.done);
        customButton = (Button)findViewById(R.id.cutom);
        squareButton = (Button)findViewById(R.id.square);
        ratio1Button = (Button)findViewById(R.id.ratio1);
        ratio2Button = (Button)findViewById(R.id.ratio2);
        ratio3Button = (Button)findViewById(R.id.ratio3);
        ratio4Button = (Button)findViewById(R.id.ratio4);
        ratio5Button = (Button)findViewById(R.id.ratio5);
        ratio6Button = (Button)findViewById(R.id.ratio6);
        ratio7Button = (Button)findViewById(R.id.ratio7);
        ratio8Button = (Button)findViewById(R.id.ratio8);
        ratio9Button = (Button)findViewById(R.id.ratio9);
        ratio10Button = (Button)findViewById(R.id.ratio10);
        ratio11Button = (Button)findViewById(R.id.ratio11);
        ratio12Button = (Button)findViewById(R.id.ratio12);
        ratio13Button = (Button)findViewById(R.id.ratio13);
        ratio14Button = (Button)findViewById(R.id.ratio14);
        ratio15Button = (Button)findViewById(R.id.ratio15);
        headerText = (TextView)findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(slideUpAnimation);
        
    	// The font is loaded from the asset Aspergit.otf and applied to the header and the two
    	// text buttons. The ratio buttons keep their layout font.
    	typeface = Typeface.createFromAsset(CropActivity.this.getAssets(),"Aspergit.otf");
    	headerText.setTypeface(typeface);
    	customButton.setTypeface(typeface,Typeface.BOLD);
    	squareButton.setTypeface(typeface,Typeface.BOLD);
        
        // A null shared bitmap, or any exception or error while fitting or displaying it, shows
        // the import warning and closes the screen.
        try{
        	bitmap = PhotoEditor.sourceBitmap;
        	if(bitmap==null)
        		throw new NullPointerException("Bitmap is Null");
        	
        	// The offset defaults to 102 pixels when the launching intent carries no "forcal"
        	// extra. A larger value leaves less height for the image.
        	int forCal = getIntent().getIntExtra("forcal", 102);
        	// The crop view receives the screen-fitted copy, so the cropped output is cut from
        	// that scaled bitmap and not from the bitmap originally in the shared field.
        	bitmap = fitToScreen(bitmap, forCal);
        	cropView.setImageBitmap(bitmap);
        } catch(Exception | Error e){
        	e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
			finish();
        }
        doneButton.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
                // The crop result replaces PhotoEditor.sourceBitmap. Leaving via Back keeps the previous
                // value.
                bitmap = cropView.getCroppedImage();
                PhotoEditor.sourceBitmap = bitmap;
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Frees the crop frame so its width and height can change independently.
        customButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(false);
			}
		});
        // Each fixed-ratio button first re-enables the fixed aspect ratio, because Custom may have
        // turned it off, and then sets the ratio. The first argument is the horizontal part: 1,1
        // gives a square.
        squareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(1,1);
			}
		});
        // ratio1 through ratio15 lock the frame, in order, to 1:2, 2:1, 2:3, 3:2, 3:4, 3:5, 4:3,
        // 4:5, 4:7, 5:3, 5:4, 5:6, 5:7, 9:16 and 16:9, written as width to height.
        ratio1Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(1,2);
			}
		});
        ratio2Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(2,1);
			}
		});
        ratio3Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(2,3);
			}
		});
        ratio4Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3,2);
			}
		});
        ratio5Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3,4);
			}
		});
        ratio6Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3,5);
			}
		});
        ratio7Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(4,3);
			}
		});
        ratio8Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(4,5);
			}
		});
        ratio9Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(4,7);
			}
		});
        ratio10Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5,3);
			}
		});
        ratio11Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5,4);
			}
		});
        ratio12Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5,6);
			}
		});
        ratio13Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5,7);
			}
		});
        ratio14Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 9:16 gives a tall portrait frame, and ratio15 below gives the matching 16:9
				// landscape frame.
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(9,16);
			}
		});
        ratio15Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16,9);
			}
		});
    }
    

    /**
     * Needs prefs from onCreate. It only hides the ad view, which covers ads being disabled while
     * this screen was in the background.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	if(prefs.getBoolean("isAdsDisabled", false))
    		adView.setVisibility(View.GONE);
    }
}
