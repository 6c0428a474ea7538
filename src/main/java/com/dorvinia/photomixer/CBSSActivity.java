/*
 * Lets the user tune the contrast, brightness, saturation and sharpness of the shared
 * PhotoEditor.sourceBitmap in a GPUImageView and then write the result back. onCreate loads that
 * bitmap, which must already be set, into both the GPU view and a hidden plain ImageView. It then
 * wires four seek bars whose listeners each rebuild the whole filter chain from all four bar
 * positions. Holding the compare button reveals the unfiltered copy. Done captures the filtered
 * render into PhotoEditor.sourceBitmap and closes, and Back closes without writing. A banner ad
 * loads unless the isAdsDisabled preference is set.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Screen for adjusting contrast, brightness, saturation and sharpness of PhotoEditor.sourceBitmap, with
 * a press-and-hold comparison against the unedited image.
 */
public class CBSSActivity extends Activity {
    /**
     * GPU-backed preview that shows the bitmap with the current filter group applied; Done reads
     * its output.
     */
    GPUImageView gpuImageView;
    SeekBar contrastSeek,brightnessSeek,saturationSeek,sharpenSeek;
    Button doneButton,compareButton;
    Typeface typeface;
    /**
     * Local reference to PhotoEditor.sourceBitmap as read in onCreate.
     */
    Bitmap bitmap;
    /**
     * Holds the unedited image and is visible only while the compare button is held.
     */
    ImageView imageView;
    TextView headerText,contrastText,brightnessText,saturationText,sharpenText;
    Boolean check1=true,check2=true,check3=true,check4=true;

    /**
     * Read in onCreate and again in onResume for the isAdsDisabled flag.
     */
    SharedPreferences prefs;

    AdView adView;

    /**
     * Returns false both when there is no active network, where getActiveNetworkInfo gives null,
     * and when a network exists but is not connected.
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
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cbss);

        adView =  findViewById(R.id.adView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // With ads disabled nothing is requested, and the view keeps its layout visibility until
        // onResume hides it.
        if (!prefs.getBoolean("isAdsDisabled",false)) {

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The request is still issued while offline, but the banner is removed from the layout
            // so it takes no space.
            if (!isNetworkAvailable()){
                adView.setVisibility(View.GONE);
            }
        }
        gpuImageView = (GPUImageView)findViewById(R.id.gpuimage);
        RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.rel);


        contrastSeek=(SeekBar)findViewById(R.id.coseek);
        brightnessSeek=(SeekBar)findViewById(R.id.brseek);
        saturationSeek=(SeekBar)findViewById(R.id.saseek);
        sharpenSeek=(SeekBar)findViewById(R.id.shseek);
        doneButton=(Button) findViewById(R.id.done);
        compareButton=(Button) findViewById(R.id.compare);
        imageView=(ImageView)findViewById(R.id.image1);

        // Positions are set before any listener is attached, so they trigger no filter rebuild and
        // the preview starts unfiltered.
        contrastSeek.setProgress(50);
        brightnessSeek.setProgress(50);
        saturationSeek.setProgress(50);
        sharpenSeek.setProgress(50);

        headerText=(TextView)findViewById(R.id.headertext);
        contrastText=(TextView)findViewById(R.id.cotext);
        brightnessText=(TextView)findViewById(R.id.brtext);
        saturationText=(TextView)findViewById(R.id.satext);
        sharpenText=(TextView)findViewById(R.id.shtext);

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        compareButton.setTypeface(typeface, Typeface.BOLD);
        contrastText.setTypeface(typeface, Typeface.BOLD);
        brightnessText.setTypeface(typeface, Typeface.BOLD);
        saturationText.setTypeface(typeface, Typeface.BOLD);
        sharpenText.setTypeface(typeface, Typeface.BOLD);
        try{
            bitmap= PhotoEditor.sourceBitmap;
            // A null bitmap is turned into an exception so it takes the same toast-and-finish path
            // as a load failure; catching Error as well covers failures such as running out of
            // memory.
            if(bitmap==null)
                throw new NullPointerException("Bitmap is Null");
            // The float cast keeps the fraction: a 1200x800 bitmap gives 1.5, where integer
            // division would give 1.
            float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            // The ratio is set before the image so the view takes the bitmap's shape.
            gpuImageView.setRatio(bitmapRatio);
            gpuImageView.setImage(bitmap);
            imageView.setImageBitmap(PhotoEditor.sourceBitmap);}
        catch(Exception | Error e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),this.getResources().
                    getString(R.string.check_import).toString(),Toast.LENGTH_SHORT).show();

            // finish only schedules the close, so the rest of onCreate still runs and attaches its
            // listeners.
            finish();
        }
        // Hidden until the compare button is pressed.
        imageView.setVisibility(View.INVISIBLE);

        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Rather than changing only the moved bar, every listener rebuilds all four
                // filters from the current positions of all four bars, so moving one bar never
                // resets the others.
                try {
                    GPUImageFilter co, br, sa, sh;
                    FilterFactory.FilterAdjuster adjuster;
                    // New filter objects are built on each change, and setFilter replaces the
                    // previous group rather than modifying it.
                    co = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST);
                    br = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS);
                    sa = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION);

                    sh = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN);
                    adjuster = new FilterFactory.FilterAdjuster(co);
                    // Each adjuster wraps one filter and sets it from the matching bar's progress.
                    adjuster.adjust(contrastSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(br);
                    adjuster.adjust(brightnessSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sa);
                    adjuster.adjust(saturationSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sh);
                    adjuster.adjust(sharpenSeek.getProgress());

                    // Filters run in the order added: contrast, then brightness, saturation and
                    // sharpen.
                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(co);
                    filterGroup.addFilter(br);
                    filterGroup.addFilter(sa);
                    filterGroup.addFilter(sh);
                    gpuImageView.setFilter(filterGroup);
                    // requestRender redraws the preview with the new group.
                    gpuImageView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same full rebuild as the contrast listener, so the result does not depend on
                // which bar moved.
                try {
                    GPUImageFilter co, br, sa, sh;
                    FilterFactory.FilterAdjuster adjuster;
                    co = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST);
                    br = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS);
                    sa = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION);

                    sh = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN);
                    adjuster = new FilterFactory.FilterAdjuster(co);
                    adjuster.adjust(contrastSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(br);
                    adjuster.adjust(brightnessSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sa);
                    adjuster.adjust(saturationSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sh);
                    adjuster.adjust(sharpenSeek.getProgress());

                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(co);
                    filterGroup.addFilter(br);
                    filterGroup.addFilter(sa);
                    filterGroup.addFilter(sh);
                    gpuImageView.setFilter(filterGroup);
                    gpuImageView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Identical to the other three listeners; any change to the chain must be made in
                // all four copies.
                try {
                    GPUImageFilter co, br, sa, sh;
                    FilterFactory.FilterAdjuster adjuster;
                    co = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST);
                    br = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS);
                    sa = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION);

                    sh = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN);
                    adjuster = new FilterFactory.FilterAdjuster(co);
                    adjuster.adjust(contrastSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(br);
                    adjuster.adjust(brightnessSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sa);
                    adjuster.adjust(saturationSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sh);
                    adjuster.adjust(sharpenSeek.getProgress());

                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(co);
                    filterGroup.addFilter(br);
                    filterGroup.addFilter(sa);
                    filterGroup.addFilter(sh);
                    gpuImageView.setFilter(filterGroup);
                    gpuImageView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sharpenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fourth copy of the rebuild; like the others it reads all four bars.
                try {
                    GPUImageFilter co, br, sa, sh;
                    FilterFactory.FilterAdjuster adjuster;
                    co = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST);
                    br = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS);
                    sa = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION);

                    sh = FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN);
                    adjuster = new FilterFactory.FilterAdjuster(co);
                    adjuster.adjust(contrastSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(br);
                    adjuster.adjust(brightnessSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sa);
                    adjuster.adjust(saturationSeek.getProgress());
                    adjuster = new FilterFactory.FilterAdjuster(sh);
                    adjuster.adjust(sharpenSeek.getProgress());

                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(co);
                    filterGroup.addFilter(br);
                    filterGroup.addFilter(sa);
                    filterGroup.addFilter(sh);
                    gpuImageView.setFilter(filterGroup);
                    gpuImageView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                 // capture renders the filtered image into a new bitmap and waits for it to be
                 // ready. Assigning it to the shared static field is how the edit reaches the
                 // screen that opened this one.
                 PhotoEditor.sourceBitmap =  gpuImageView.capture();

                    CBSSActivity.this.finish();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        });



        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching sourceBitmap, so the adjustments are discarded.
                CBSSActivity.this.finish();
            }
        });

        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // show the original image while the button is held down
                int action = event.getAction();
                switch (action) {
                    // A cancelled gesture hides the original as a release does.
                    case MotionEvent.ACTION_DOWN:
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                }
                // Returning true claims the whole gesture, so this listener also receives the
                // matching up or cancel event. It also keeps the button's own click and
                // pressed-state handling from running.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, so a flag set while this screen was in the background
        // hides the banner on return.
        if(prefs.getBoolean("isAdsDisabled",false)) {
            adView.setVisibility(View.GONE);
        }
    }
}
