/*
 * Decodes an image from the file path passed in the "uri" extra, lets the user flip it vertically
 * or horizontally, and crops it with a free-form frame. Done puts the crop into the static
 * croppedResult and reports RESULT_OK with an empty intent, so the pixels travel through that
 * static field and not through the intent. A failed decode or crop shows the import warning and
 * closes the screen.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CropActivity1 extends Activity {

    CropImageView cropView;
    Button verticalFlipButton, horizontalFlipButton, doneButton;
    Bitmap image;
    /**
     * Static, so the cropped bitmap outlives this activity and can be read by class name after it
     * finishes.
     */
    static Bitmap croppedResult;
    AdView adView;
    SharedPreferences prefs;
    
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
        setContentView(R.layout.activity_crop1);  
        
        adView = (AdView)findViewById(R.id.adView);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    if(!prefs.getBoolean("isAdsDisabled", false)){
	    	adView.loadAd(new AdRequest.Builder().build());
    	    if(!isNetworkAvailable())
    	    	adView.setVisibility(View.GONE);
	    }
        
        // The screen size minus 2dp on each axis serves as the target used to enlarge small images
        // below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        width = width - ImageUtils.dpToPx(this, 2);
        height = height - ImageUtils.dpToPx(this, 2);
        
        cropView = (CropImageView) findViewById(R.id.cropimage);
        
        try{
        	image = BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
        	if(image==null)
        		throw new NullPointerException("Bitmap is Null");
        	cropView.setFixedAspectRatio(false);
        	
        	// Resizing only happens when the image is smaller than the target in both dimensions.
        	// For example, 400x300 on a 1080x1920 screen is resized, while 1200x800 is left as
        	// decoded.
        	if(image.getWidth()<width && image.getHeight()<height)
        		image = ImageUtils.resizeBitmap(image, width, height);
        	
        	cropView.setImageBitmap(image);
        } catch(Exception | Error e){
        	e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
			finish();
        }
        
        
        verticalFlipButton = (Button)findViewById(R.id.verticalflip);
        horizontalFlipButton = (Button)findViewById(R.id.horizontalflip);
        doneButton = (Button)findViewById(R.id.done);
        
        verticalFlipButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A scale of -1 on y mirrors the image top to bottom. The flipped bitmap replaces
				// image, so later flips build on it, and two vertical flips restore the original
				// orientation.
				Matrix matrix = new Matrix();
    			matrix.preScale(1.0f, -1.0f);
    			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    			cropView.setImageBitmap(image);
			}
		});
        
        horizontalFlipButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
    			// A scale of -1 on x mirrors the image left to right and replaces image in the
    			// same way.
    			matrix.preScale(-1.0f, 1.0f);
    			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    			cropView.setImageBitmap(image);
			}
		});
        
        doneButton.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// An earlier crop's result is dropped first, so a failed crop returns nothing.
            	croppedResult = null;
            	try{
            		croppedResult = cropView.getCroppedImage();
            	} catch(NullPointerException e){
	            	e.printStackTrace();
	            } catch(Exception e){
	            	e.printStackTrace();
	            } catch(Error e){
	            	e.printStackTrace();
	            }
            	// When the crop fails, finish runs without any setResult call, so the caller gets
            	// Android's default RESULT_CANCELED.
            	if(croppedResult == null){
            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
        			finish();
        			return;
            	}
            	Intent returnIntent = new Intent();
           	 	// getParent is null unless this activity is embedded in another. In that case the
           	 	// result is set on the parent.
           	 	if(getParent()==null)
           	 		setResult(Activity.RESULT_OK,returnIntent);
                else
           	 		getParent().setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }
    
    /**
     * Relies on prefs being set in onCreate, and only ever hides the ad view.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if(prefs.getBoolean("isAdsDisabled", false))
			adView.setVisibility(View.GONE);
	}
}
