/*
 * Hosts the photo editor: the image comes either from a shared content URI (ACTION_SEND) or from
 * MainActivity.editorBitmap (ACTION_MAIN), is kept in the static sourceBitmap, and is shown again
 * on every resume. Tool buttons start separate activities without waiting for results. Text
 * stickers are added to or edited in textLayer through results for request code 9082, and the
 * editingText flag chooses between replacing and adding. Done runs two background stages chained
 * by progress-dialog dismiss listeners: trim and optionally stamp a logo, then write a PNG under
 * DCIM. The UI thread then registers the file, opens the share screen and may show an
 * interstitial. The "isAdsDisabled" preference gates all ad work.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.fennotro.textmodule.TextActivity;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoEditor extends Activity implements com.fennotro.textmodule.TextStickerView.TouchEventListener {

    /**
     * Banner view; it is hidden when there is no network at creation, or on resume once ads are
     * disabled.
     */
    AdView adView;
    /**
     * Default shared preferences; the only key read here is "isAdsDisabled", checked at creation,
     * during saving and on resume.
     */
    SharedPreferences prefs;

    /**
     * Created only in onCreate and only while ads are enabled; every later use sits behind the
     * same preference check.
     */
    InterstitialAd interstitialAd;
    /**
     * Static image that the editor shows on resume and that Done saves; being static, it is shared
     * by every instance of this class and reachable from package code.
     */
    static Bitmap sourceBitmap;
    /**
     * First-stage output of Done: sourceBitmap trimmed of transparent edges, or sourceBitmap
     * itself when trimming fails.
     */
    static Bitmap resultBitmap;


    /**
     * textLayer holds the TextStickerView children; the last child is the one that onEdit and edit
     * results act on.
     */
    RelativeLayout footer, editorLayout, textLayer;

    TextView headerText;
    Button enhancerButton;
    Button cropButton;
    Button orientationButton;
    Button effectsButton;
    Button overlaysButton;
    Button framesButton;
    Button borderButton;
    Button stickersButton;
    Button textButton;
    Button doneButton;
    Button compareButton;


    ImageView imageView;
    ImageView blinkView;
    LinearLayout logoLayout;
    HorizontalScrollView scrollView;
    Typeface typeface;
    Animation slideUpAnimation;
    Animation blinkAnimation;
    /**
     * Set by onEdit and cleared by any result for request 9082, so the next text result replaces
     * the last sticker instead of adding a new one.
     */
    boolean editingText = false;
    /**
     * Written by the save thread and read on the UI thread in the final dismiss listener; a null
     * savedPath means no file was written.
     */
    String savedPath, savedName;
    /**
     * bitmap is the image loaded in onCreate and shown while the compare button is held;
     * outputBitmap is what the save stage writes.
     */
    Bitmap bitmap, outputBitmap;

    /**
     * Resolves a content URI to a file path through the DATA column; when the resolver returns no
     * cursor, the URI's own path part is used instead.
     */
    private String getPathFromUri(Uri contentUri) {
        String res;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            // The result of moveToFirst is not checked, so an empty cursor or a missing DATA
            // column gives an index of -1, and getString can then throw; the onCreate caller
            // catches this, and the cursor is closed either way.
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            try {
                res = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Inserts a row with the file's absolute path and a PNG MIME type into external images so
     * gallery apps can list it; failures are only printed.
     */
    private void addToMediaStore(File imgFile) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the bounding box of pixels with nonzero alpha and crops to it. Example: a 10x10 image
     * whose only visible pixels are (2,3) and (5,7) gives left 2, right 5, top 3, bottom 7, so the
     * crop is 4x5 at (2,3). Each pixel is read with getPixel, so the cost grows with width times
     * height.
     */
    public static Bitmap trimTransparentEdges(Bitmap source) {
        try {

            int bottommost = -1, left = source.getWidth(), top = source.getHeight(), right = -1;

            for (int y = 0; y < source.getHeight(); y++)
                for (int x = 0; x < source.getWidth(); x++)
                    if (((source.getPixel(x, y) >> 24) & 0xff) > 0) {
                        if (x < left)
                            left = x;
                        if (x > right)
                            right = x;
                        if (y < top)
                            top = y;
                        if (y > bottommost)
                            bottommost = y;
                    }
            // The box is valid only if at least one visible pixel was found; a fully transparent
            // image leaves right at -1 and bottommost at -1, so this test fails.
            if (!(right < left || bottommost < top))
                return Bitmap.createBitmap(source, left, top, right - left + 1, bottommost - top + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a fully transparent image or after an exception; the same object that was
        // passed in is returned.
        return source;
    }

    /**
     * True only when there is an active network and it reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a default request and loads it; interstitialAd must already exist and have its ad
     * unit id set.
     */
    private void requestInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Resizes to the current display's pixel width and height, so the bounds follow the
     * orientation at the moment of the call.
     */
    Bitmap scaleToScreen(Bitmap source) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int svWidth = outMetrics.widthPixels;
        int svHeight = outMetrics.heightPixels;
        return ImageUtils.resizeBitmap(source, svWidth, svHeight);
    }

    // Draws the second bitmap into the bottom-right corner of the first, shrinking it to fit if needed
    Bitmap overlayBitmaps(Bitmap base, Bitmap sticker) {

        // The result has the base image's size and config; the base is drawn first at the origin,
        // so the sticker ends up on top.
        Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());

        float bitMapWidth = base.getWidth();
        float bitMapHeight = base.getHeight();
        float stickerWidth = sticker.getWidth();
        float stickerHeight = sticker.getHeight();

        // Aspect ratios keep the sticker's proportions when it shrinks. Example: a 400x300 base
        // and an 800x200 sticker give widthRatio 4 and heightRatio 0.25, so the width test scales
        // the sticker to 400x100. The height test runs only when the width already fits.
        float widthRatio = stickerWidth / stickerHeight;
        float heightRatio = stickerHeight / stickerWidth;
        if (stickerWidth > bitMapWidth) {
            sticker = Bitmap.createScaledBitmap(sticker, (int) bitMapWidth, (int) (bitMapWidth * heightRatio), false);
        } else if (stickerHeight > bitMapHeight) {
            sticker = Bitmap.createScaledBitmap(sticker, (int) (bitMapHeight * widthRatio), (int) bitMapHeight, false);
        }

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(base, 0, 0, null);
        // These offsets line the sticker's bottom-right corner up with the base's bottom-right
        // corner; for the 400x100 sticker above, it is drawn at (0,200).
        canvas.drawBitmap(sticker, base.getWidth() - sticker.getWidth(), base.getHeight() - sticker.getHeight(), null);

        return bmOverlay;
    }

    /**
     * The touch, delete and select callbacks of the sticker listener do nothing here; among them
     * only onEdit acts.
     */
    @Override
    public void onTouchDown(View v) {
    }

    @Override
    public void onTouchUp(View v) {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onSelect(View v, String str) {
    }

    /**
     * Sends the last sticker's TextInfo to the text activity under the bundle keys that
     * onActivityResult reads back. editingText is set before launch, so the matching result
     * replaces that sticker.
     */
    @Override
    public void onEdit() {
        editingText = true;
        // The last child of textLayer must be a TextStickerView, or this cast throws.
        com.fennotro.textmodule.TextStickerView msl_tv = (com.fennotro.textmodule.TextStickerView) textLayer.getChildAt(textLayer.getChildCount() - 1);
        com.fennotro.textmodule.TextInfo textInfo = msl_tv.getTextInfo();
        Intent i = new Intent(PhotoEditor.this, TextActivity.class);
        Bundle bundle = new Bundle();
        // Positions are stored as floats and truncated to int for the bundle.
        bundle.putInt("X", (int) textInfo.getXPos());
        bundle.putInt("Y", (int) textInfo.getYPos());
        bundle.putInt("wi", textInfo.getWidth());
        bundle.putInt("he", textInfo.getHeight());
        bundle.putString("text", textInfo.getText());
        bundle.putString("fontName", textInfo.getFontName());
        bundle.putInt("tColor", textInfo.getTextColor());
        bundle.putInt("tAlpha", textInfo.getTextAlpha());
        bundle.putInt("shadowColor", textInfo.getShadowColor());
        bundle.putInt("shadowProg", textInfo.getShadowProg());
        bundle.putString("bgDrawable", textInfo.getBgDrawable());
        bundle.putInt("bgColor", textInfo.getBgColor());
        bundle.putInt("bgAlpha", textInfo.getBgAlpha());
        bundle.putFloat("rotation", textInfo.getRotation());
        i.putExtras(bundle);
        startActivityForResult(i, 9082);
    }

    /**
     * Turns off the border of every TextStickerView child and skips other view types; it runs
     * before a new sticker is added.
     */
    public void hideAllBorders() {
        for (int i = 0; i < textLayer.getChildCount(); i++) {
            View v = textLayer.getChildAt(i);
            if (v instanceof com.fennotro.textmodule.TextStickerView) {
                ((com.fennotro.textmodule.TextStickerView) v).setBorderVisibility(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK only clears the edit flag for request 9082, so the sticker is
        // left as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9082) {
                Bundle bundle = data.getExtras();
                // A fresh TextInfo is filled from the result; missing keys fall back to defaults,
                // such as a width and height of 200 dp converted to pixels and a background alpha
                // of 255.
                com.fennotro.textmodule.TextInfo textInfo = new com.fennotro.textmodule.TextInfo();
                textInfo.setXPos(bundle.getInt("X", 0));
                textInfo.setYPos(bundle.getInt("Y", 0));
                textInfo.setWidth(bundle.getInt("wi", ImageUtils.dpToPx(this, 200)));
                textInfo.setHeight(bundle.getInt("he", ImageUtils.dpToPx(this, 200)));
                textInfo.setText(bundle.getString("text", ""));
                textInfo.setFontName(bundle.getString("fontName", ""));
                textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
                textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
                textInfo.setBgColor(bundle.getInt("bgColor", 0));
                textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
                textInfo.setRotation(bundle.getFloat("rotation", 0.0f));

                // When editing, the last sticker's info is replaced. Otherwise a new view is
                // appended, becoming the last child that a later onEdit reads, and it reports its
                // touches back to this activity.
                if (editingText) {
                    com.fennotro.textmodule.TextStickerView msl = (com.fennotro.textmodule.TextStickerView) textLayer.getChildAt(textLayer.getChildCount() - 1);
                    msl.setTextInfo(textInfo);
                    editingText = false;
                } else {
                    hideAllBorders();
                    com.fennotro.textmodule.TextStickerView m_tv = new com.fennotro.textmodule.TextStickerView(this);
                    textLayer.addView(m_tv);
                    m_tv.setTextInfo(textInfo);
                    m_tv.setOnTouchCallbackListener((com.fennotro.textmodule.TextStickerView.TouchEventListener) this);
                }
            }
        } else {
            if (requestCode == 9082)
                editingText = false;
        }

    }

    /**
     * Filled from display metrics in onCreate; the longer side bounds the resize of a shared
     * image.
     */
    int screenWidth = 0, screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photoeditor);

        adView = (AdView) findViewById(R.id.adView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // When ads are disabled, the SDK is not initialized and interstitialAd stays null.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            AdRequest adRequest = adBuilder.build();
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(PhotoEditor.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            requestInterstitialAd();

            // The banner is hidden only if the device is offline at creation; nothing here shows
            // it again.
            if (!isNetworkAvailable()) {
                adView.setVisibility(View.GONE);
            }
        }

        RelativeLayout allrel = (RelativeLayout) findViewById(R.id.allrel);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        footer = (RelativeLayout) findViewById(R.id.footer);
        textLayer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);

        // The footer is made visible again and slides up once the animations are loaded below.
        footer.setVisibility(View.INVISIBLE);
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
        editorLayout = (RelativeLayout) findViewById(R.id.forcalrel);
        headerText = (TextView) findViewById(R.id.headertext);
        enhancerButton = (Button) findViewById(R.id.enhancer);
        cropButton = (Button) findViewById(R.id.crop);
        orientationButton = (Button) findViewById(R.id.orientation);
        effectsButton = (Button) findViewById(R.id.effects);
        overlaysButton = (Button) findViewById(R.id.overlays);
        framesButton = (Button) findViewById(R.id.frames);
        borderButton = (Button) findViewById(R.id.border);
        stickersButton = (Button) findViewById(R.id.stickers);
        textButton = (Button) findViewById(R.id.text);
        doneButton = (Button) findViewById(R.id.done);
        compareButton = (Button) findViewById(R.id.compare);
        imageView = (ImageView) findViewById(R.id.image);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        blinkView = (ImageView) findViewById(R.id.img_blink);
        blinkView.setColorFilter(Color.WHITE);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_blink);
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(slideUpAnimation);
        blinkView.startAnimation(blinkAnimation);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // ACTION_SEND loads the shared stream and ACTION_MAIN takes MainActivity's static bitmap;
        // any other action leaves bitmap null, which the check below handles.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SEND)) {
            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                try {
                    String imgPath = getPathFromUri(uri);
                    // The shared image is resized into a fixed file before decoding, so each share
                    // replaces the previous scaled copy, which is deleted first so that a failed
                    // resize is not shown. The longer screen side is passed so that either
                    // orientation fits.
                    final String scaledPath = Environment.getExternalStorageDirectory() + "/MUS.png";
                    new File(scaledPath).delete();
                    try {
                        ImageUtils.resizeImageFile(imgPath, scaledPath, screenWidth > screenHeight ? screenWidth : screenHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeFile(scaledPath);
                    // bitmap and sourceBitmap start as the same object.
                    sourceBitmap = bitmap = scaleToScreen(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals(Intent.ACTION_MAIN)) {
            sourceBitmap = bitmap = MainActivity.editorBitmap;
        }

        // A null bitmap is turned into an exception so it reaches the same handler as a display
        // failure; Error is caught too, so an out-of-memory error also ends in the toast and
        // finish().
        try {
            imageView.setImageBitmap(bitmap);
            if (bitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

        // The font is loaded from assets once; the header uses it plainly, and each button uses it
        // in bold.
        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");

        headerText.setTypeface(typeface);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        compareButton.setTypeface(typeface, Typeface.BOLD);
        enhancerButton.setTypeface(typeface, Typeface.BOLD);
        cropButton.setTypeface(typeface, Typeface.BOLD);
        orientationButton.setTypeface(typeface, Typeface.BOLD);
        effectsButton.setTypeface(typeface, Typeface.BOLD);
        overlaysButton.setTypeface(typeface, Typeface.BOLD);
        borderButton.setTypeface(typeface, Typeface.BOLD);
        framesButton.setTypeface(typeface, Typeface.BOLD);
        stickersButton.setTypeface(typeface, Typeface.BOLD);
        textButton.setTypeface(typeface, Typeface.BOLD);


        // None of the tool launches waits for a result; onResume puts sourceBitmap back on screen
        // when this activity returns.
        enhancerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, CBSSActivity.class));
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PhotoEditor.this, CropActivity.class);
                // Crop, sticker and text launches pass the editor layout's current pixel height as
                // the "forcal" extra.
                i.putExtra("forcal", editorLayout.getHeight());
                startActivity(i);

            }
        });
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, OrientationActivity.class));
            }
        });
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, EffectsActivity.class));
            }
        });
        overlaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, OverlaysActivity.class));
            }
        });
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, FramesActivity.class));
            }
        });
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, BorderActivity.class));
            }
        });
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PhotoEditor.this, StickerActivity.class);
                i.putExtra("forcal", editorLayout.getHeight());
                startActivity(i);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PhotoEditor.this, TextActivity1.class);
                i.putExtra("forcal", editorLayout.getHeight());
                startActivity(i);
            }
        });
        // Saving runs in three steps: a worker thread trims and stamps, a second worker writes the
        // file, and the UI thread registers and shares it. Each step starts from the previous
        // dialog's dismiss listener.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Capture the logo layout so it can be stamped onto the saved image
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                // The cache is read while the layout is visible and caching is on; the layout is
                // hidden again before this handler returns.
                final Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.INVISIBLE);

                // The dialog cannot be cancelled, so only dismiss() calls from the worker threads
                // close it, and those calls fire the listeners that drive the next step.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(PhotoEditor.this, "", PhotoEditor.this.getString(R.string.save_image_), true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            resultBitmap = trimTransparentEdges(sourceBitmap);
                            // The logo is stamped only while ads are enabled; otherwise the
                            // trimmed image is saved as it is.
                            if (prefs.getBoolean("isAdsDisabled", false) == true) {
                                outputBitmap = resultBitmap;
                            } else {
                                outputBitmap = overlayBitmaps(resultBitmap, logoBitmap);
                            }

                            Thread.sleep(1000);
                        } catch (Exception | Error e) {
                            // On any failure, including an Error, both outputs fall back to the
                            // untrimmed source, so the save stage still has an image.
                            outputBitmap = resultBitmap = sourceBitmap;

                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();

                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // This second dialog hides the first one's name. savedPath is cleared so
                        // that a path left from an earlier save cannot trigger the share step.
                        final ProgressDialog ringProgressDialog = ProgressDialog.show(PhotoEditor.this, "", PhotoEditor.this.getString(R.string.save_image_), true);
                        ringProgressDialog.setCancelable(false);
                        savedPath = null;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Images go into a folder under the public DCIM directory; the
                                    // folder is created only when it is missing.
                                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    File dir = new File(file, "/Ultimate Photo Mixer");

                                    if (!dir.exists()) {
                                        if (!dir.mkdirs()) {
                                            Log.d("", "Can't create directory to save image.");
                                            // The toast is shown on the main thread, and savedPath
                                            // stays null, so the share stage does not run.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            ringProgressDialog.dismiss();
                                            return;
                                        }
                                    }
                                    // The name carries the current time in milliseconds, so each
                                    // save gets a new file unless two saves fall in the same
                                    // millisecond.
                                    savedName = "Photo_" + System.currentTimeMillis() + ".png";
                                    savedPath = dir.getPath() + File.separator + savedName;
                                    File imageFile = new File(savedPath);
                                    try {
                                        if (!imageFile.exists())
                                            imageFile.createNewFile();
                                        // The stream is closed in finally even when compress
                                        // throws; the PNG format is lossless and ignores the
                                        // quality argument.
                                        FileOutputStream fo = new FileOutputStream(imageFile);
                                        try {
                                            outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                                            fo.flush();
                                        } finally {
                                            fo.close();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        savedPath = null;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    // A write error is caught above, so the dialog still closes;
                                    // savedPath is then null and the share stage does not run.
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                                // The dialog is closed on every path, and the early return closes
                                // it itself, so the share listener always runs.
                                ringProgressDialog.dismiss();
                            }
                        }).start();

                        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                // A null path means the directory or file could not be written,
                                // and the failure toast was already shown.
                                if (savedPath == null)
                                    return;
                                Toast.makeText(getApplicationContext(), getString(R.string.saved).toString() + " " + savedPath, Toast.LENGTH_SHORT).show();

                                // The share activity gets the file's full path and its bare name
                                // as separate extras.
                                addToMediaStore(new File(savedPath));
                                Intent i = new Intent(PhotoEditor.this, ShareActivity.class);
                                i.putExtra("path", savedPath);
                                i.putExtra("name", savedName);
                                startActivity(i);
                                if (!prefs.getBoolean("isAdsDisabled", false)) {
                                    // The Mobile Ads interstitial is shown if loaded, otherwise
                                    // the in-house one if it is loaded; when neither is ready, a
                                    // new in-house instance is only constructed and nothing is
                                    // shown.
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else if (com.quareto.adslibrary.InhouseInterstitial.isLoaded()) {
                                        com.quareto.adslibrary.InhouseInterstitial.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                    } else {
                                        new com.quareto.adslibrary.InhouseInterstitial(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // From API 23 the scroll view's own listener is used, and the blinking hint is hidden only
        // after scrolling past getMaxScrollAmount, the per-arrow-key scroll limit; older versions
        // hide it on any scroll change in the view tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollView.getMaxScrollAmount() < scrollX) {
                        blinkView.clearAnimation();
                        blinkView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    blinkView.clearAnimation();
                    blinkView.setVisibility(View.GONE);
                }
            });
        }
        // Hold to show the original image, release to show the edited one
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The raw action is switched on, so only single-pointer down, up and cancel change
                // the image. Returning true consumes the whole gesture, so the up event still
                // reaches this listener.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(bitmap);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setImageBitmap(sourceBitmap);
                        break;
                }

                return true;
            }
        });


    }

    /**
     * sourceBitmap is shown again on every resume; the banner is hidden if the preference now
     * disables ads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageView.setImageBitmap(sourceBitmap);
        if (prefs.getBoolean("isAdsDisabled", false) == true) {
            adView.setVisibility(View.GONE);
        }
    }
}
