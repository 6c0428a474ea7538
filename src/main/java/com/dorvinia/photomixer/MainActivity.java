/*
 * Runs the main editing screen of a photo-blending tool. A background image or color fills
 * photoLayout, and cropped photos are stacked as layers inside canvasLayout, each a pair of
 * MaskPaintViews whose edges are faded by a blur mask. Every import goes the same way: camera or
 * gallery, then a resized copy written to MUS.png, then CropActivity1, and onActivityResult routes
 * the crop by request code (5 adds a layer, 6 replaces the background). The static brushTarget
 * holds the selected layer, and every adjust, blur, clear, undo, redo and delete control acts on
 * it. A first-run tutorial, stored as the integer "tut" in shared preferences, steps from 0 toward
 * 5 and enables one button at a time.
 */
package com.dorvinia.photomixer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.quareto.adslibrary.InHouseAds;
import com.dorvinia.demo.view.TabHost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Keeps nearly all state in fields, because the many anonymous listeners built in onCreate read
 * and change it. The views used by the tutorial are static so that the static
 * applyTutorialFinalStep can reach them without an instance.
 */
public class MainActivity extends Activity {

    /**
     * The visible MaskPaintView of the selected layer, or null when no layer is selected. The
     * opacity, side-blur, brush, clear, undo, redo and delete controls all act on it. Delete,
     * start over, and opening the sidebar reset it to null.
     */
    static MaskPaintView brushTarget;
    static BrushView brushView;
    FrameLayout layContainer;
    Button layControlsButton;
    SidebarController sidebarController;
    /**
     * Last color chosen for a plain background. It seeds the color picker so the picker reopens on
     * the previous choice, and it starts as white.
     */
    int brushColor = Color.WHITE;
    /**
     * Edge-blur radius in pixels for the current layer. addPhotoLayer sets it to a sixth of the
     * shorter side of the new layer, and the side-blur seek bar updates it, turning 0 into 1.
     */
    int sideBlurValue = 150;
    /**
     * Camera output file, .UPM.jpg in the external storage root. It is handed to the camera app
     * through a FileProvider URI and read back in handleCameraResult.
     */
    private File tempFile = null;

    /**
     * Default shared preferences holding the tutorial step "tut" and the "firsttime" and "coins"
     * values. It is static because the static tutorial method reads and writes it.
     */
    static SharedPreferences prefs;
    RelativeLayout stickerContainer;
    RecyclerView stickerRecycler;
    TextView appNameText, downloadText;
    ImageView photoView;
    Button privacyButton;
    RelativeLayout photoLayout, canvasLayout;
    ArrayList<String> categoryNames;
    /**
     * Display size in pixels, filled in onCreate. The longer of the two sides is the target size
     * when imported images are resized.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * photoBitmap is the current background bitmap; cropResult is the last crop that was added as
     * a layer.
     */
    Bitmap photoBitmap, cropResult;
    static Bitmap originalBitmap;
    Button downloadButton;
    /**
     * Snapshot of photoLayout taken by the Done button. It is left in this static field before
     * PhotoEditor is started.
     */
    static Bitmap editorBitmap;
    private ImageAdapter stickerAdapter;
    private List<Uri> stickerUris;
    private TabHost tabHost;
    Typeface typeface;
    static RelativeLayout tutRel, tutRel1, clearRel;
    static RelativeLayout tabsLay;
    static RelativeLayout backsRel, seekRel;
    static TextView clickBackText, clickPhotoText, clickAdjustText,
            clickClearText, touchToClearText, clickStartOverText,
            clickDeleteText, clickDoneText, clickOnPhotoText, clickSeekText, clickPhotoText1;
    static Button camGalButton, backsButton, clearButton, opacityButton,
            doneButton, deleteButton, startOverButton, redoButton, undoButton;
    Button colorBackButton, cameraButton, galleryButton;

    /**
     * Toggle flags that read inverted. true means the adjust panel (or the tab strip) is hidden
     * and the next press of its button will show it. Every code path that hides a panel sets its
     * flag back to true and restores the button's normal icon.
     */
    static Boolean adjustVisible = true, tabsVisible = true;
    /**
     * opacitySeek runs 0 to 255 and sets layer transparency. sideBlurSeek sets the edge-blur
     * radius. clearSeek, blurMaskSeek and offsetSeek feed the erase-brush settings of the selected
     * layer.
     */
    static SeekBar opacitySeek, sideBlurSeek, clearSeek,
            blurMaskSeek, offsetSeek;
    /**
     * Held in a field so that addPhotoLayer can detach it while it resets the seek bar range, then
     * attach it again.
     */
    SeekBar.OnSeekBarChangeListener sideBlurListener;

    Button backgroundButton1, backgroundButton2, backgroundButton3,
            backgroundButton4, backgroundButton5, backgroundButton6,
            backgroundButton7, backgroundButton8, backgroundButton9,
            backgroundButton10, backgroundButton11, backgroundButton12,
            backgroundButton13, backgroundButton14, backgroundButton15,
            backgroundButton16, backgroundButton17, backgroundButton18,
            backgroundButton19, backgroundButton20, backgroundButton21,
            backgroundButton22, backgroundButton23, backgroundButton24,
            backgroundButton25, backgroundButton26, backgroundButton27,
            backgroundButton28, backgroundButton29, backgroundButton30,
            backgroundButton31;

    /**
     * Suffixes that countBackgroundImages accepts, matched case-sensitively. No entry is a suffix
     * of another ("jpg" does not end "jpeg", and "png" differs from "PNG"), so each file is
     * counted at most once.
     */
    String[] imageExtensions = new String[]{"png", "jpg", "jpeg", "JPG", "JPEG", "PNG"};
    Animation slideUpAnim;
    LinearLayout footerLayout;
    SharedPreferences defaultPrefs;
    Uri imageUri;
    /**
     * Native ad view preloaded for the exit dialog. It stays null when ads are disabled, and
     * showExitDialog only attaches it when it is not null.
     */
    FrameLayout adFrameLayout = null;
    InterstitialAd interstitialAd;

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. If the query
     * returns no cursor, the URI's own path is used. If anything throws (no DATA column), null is
     * returned, so the caller reads the image through the URI instead.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj,
                    null, null, null);
            int column_index;
            if (cursor == null) {
                path = uri.getPath();
            } else {
                // getColumnIndex returns -1 when the cursor has no DATA column.
                column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                // On an empty cursor moveToFirst returns false and the next getString throws. The
                // outer catch then yields null, while the finally block still closes the cursor.
                cursor.moveToFirst();
                try {
                    path = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Lists the images in <path>/.Background/<category>, newest first by last-modified time. Files
     * are grouped in a LinkedHashMap keyed by timestamp, so files that share a time keep their
     * listing order; the keys are then sorted in descending order and the groups flattened.
     * Example: a.jpg at 300, b.png at 100 and c.jpg at 300 come out as a, c, b. A missing folder
     * gives an empty list.
     */
    private List<Uri> loadBackgroundImages(String path, String categoryName) {

        File[] listFiles;
        Map<Long, List<Uri>> imageMap = new LinkedHashMap<Long, List<Uri>>();
        List<Long> timeStampList;
        List<Uri> resultsList = new ArrayList<Uri>();
        File backImageDirectory = new File(path, "/.Background/" + categoryName
                + "");
        if (backImageDirectory.exists()) {
            listFiles = backImageDirectory.listFiles();
            for (File file : listFiles) {
                // Only the end of the path is tested, so the case forms listed are the only ones
                // accepted; for example, "photo.Jpg" is skipped.
                if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") || file.getPath().endsWith("jpeg") || file.getPath().endsWith("JPG") || file.getPath().endsWith("PNG") || file.getPath().endsWith("JPEG")) {
                    Long timeStamp = file.lastModified();
                    if (imageMap.containsKey(timeStamp)) {
                        imageMap.get(timeStamp).add(Uri.fromFile(file));
                    } else {
                        List<Uri> uriList = new ArrayList<Uri>();
                        uriList.add(Uri.fromFile(file));
                        imageMap.put(timeStamp, uriList);
                    }
                }
            }
            timeStampList = new ArrayList<Long>();
            timeStampList.addAll(imageMap.keySet());

            List<Long> sortedTimeStampList = new ArrayList<Long>();
            // Largest timestamp first, which puts the most recently modified files at the front of
            // the sticker strip.
            Collections.sort(timeStampList, Collections.reverseOrder());
            sortedTimeStampList = timeStampList;

            for (int i = 0; i < sortedTimeStampList.size(); i++) {
                List<Uri> reqList = imageMap.get(sortedTimeStampList.get(i));
                for (int j = 0; j < reqList.size(); j++) {
                    resultsList.add(reqList.get(j));
                }

            }
        }

        return resultsList;
    }

    /**
     * Sets one of the built-in drawables as the background. The bitmap is fitted to the screen
     * area, and photoLayout is resized to exactly that size, so the background fills its frame.
     * Layers wider or taller than the new frame are pulled back by adjustChildMargins. Error is
     * caught as well as Exception, so an OutOfMemoryError while decoding shows the bg_error toast
     * instead of ending the app. On tutorial step 0 this also moves the tutorial to step 1.
     */
    private void loadBackgroundFromResource(int drawableId) {
        try {
            photoBitmap = BitmapFactory.decodeResource(this.getResources(), drawableId);
            photoBitmap = scaleBitmapToScreen(photoBitmap);     // keeps aspect ratio, no stretching
            photoView.setImageBitmap(photoBitmap);
            LayoutParams params = new LayoutParams(photoBitmap.getWidth(), photoBitmap.getHeight());
            photoLayout.setLayoutParams(params);
            adjustChildMargins(photoBitmap.getWidth(), photoBitmap.getHeight());
            photoLayout.setBackgroundColor(Color.TRANSPARENT);
            applyFirstRunTutorial();
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.bg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps each layer container from hanging past the right or bottom edge of a smaller
     * background. A container wider than the photo gets a negative left margin equal to the
     * overhang. Example: photo width 1080 and container width 1200 give leftMargin = 1080 - 1200 =
     * -120. Containers that already fit are left unchanged, including any margins they already
     * have.
     */
    private void adjustChildMargins(int photoWidth, int photoHeight) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child of canvasLayout must be a RelativeLayout whose params are
            // RelativeLayout.LayoutParams, as addPhotoLayer creates. Any other child view would
            // make these casts throw.
            RelativeLayout container = (RelativeLayout) canvasLayout.getChildAt(i);
            int childWidth = container.getLayoutParams().width;
            int childHeight = container.getLayoutParams().height;
            if (childWidth > photoWidth)
                ((LayoutParams) container.getLayoutParams()).leftMargin = photoWidth - childWidth;
            if (childHeight > photoHeight)
                ((LayoutParams) container.getLayoutParams()).topMargin = photoHeight - childHeight;
        }
    }

    /**
     * Continues after the camera app returns: it reads the photo the camera wrote into .UPM.jpg,
     * resizes it into MUS.png, and opens CropActivity1 on that copy. requestCode is forwarded
     * unchanged, so the crop comes back as 5 (add as layer) or 6 (use as background). If .UPM.jpg
     * does not exist, nothing happens and no message is shown.
     */
    private void handleCameraResult(int resultCode, Intent data, int requestCode) {
        Intent cropIntent;
        try {
            tempFile = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
            if (tempFile != null && tempFile.exists()) {
                imageUri = Uri.fromFile(tempFile);
                String mImagePath = getPathFromUri(this, imageUri);
                // The longer screen side becomes the resize target. Example: a 1080x2160 screen
                // gives 2160.
                int targetSize = screenWidth > screenHeight ? screenWidth : screenHeight;
                String scaledPath = Environment.getExternalStorageDirectory() + "/MUS.png";
                // A resize failure is only printed. The crop screen is still opened on scaledPath,
                // with whatever MUS.png holds at that moment.
                try {
                    ImageUtils.resizeImageFile(mImagePath, scaledPath, targetSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cropIntent = new Intent(this, CropActivity1.class);
                cropIntent.putExtra("uri", scaledPath);
                startActivityForResult(cropIntent, requestCode);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the given fragment into lay_container under the tag "fragment", replacing any fragment
     * already there. onCreate uses it once, for the sidebar.
     */
    private void showFragment(Fragment f) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.lay_container, f, "fragment")
                .commit();
    }

    /**
     * Removes MediaStore image rows whose DATA column equals this file's path, so a deleted
     * temporary file does not linger in the gallery index. Failures are only printed.
     */
    private void deleteMediaEntry(File targetFile) {
        try {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{targetFile.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A picked image that resolves to a file path is scaled from that file. Otherwise it is scaled
     * straight from the URI by ImageUtils, which returns the path to hand to the crop screen.
     */
    private void handleGalleryResult(int resultCode, Intent data, int requestCode) {
        Intent cropIntent;
        try {
            // With no result Intent, data is null and this call throws; the catch below turns that
            // into the check_import toast.
            imageUri = data.getData();
            if (imageUri != null) {
                String mImagePath = getPathFromUri(this, imageUri);
                String scaledPath;
                if (mImagePath != null) {
                    // Same target as the camera path: the longer screen side, with output to
                    // MUS.png.
                    int targetSize = screenWidth > screenHeight ? screenWidth : screenHeight;
                    scaledPath = Environment.getExternalStorageDirectory() + "/MUS.png";
                    ImageUtils.resizeImageFile(mImagePath, scaledPath, targetSize);
                } else {
                    // When no file path can be resolved, ImageUtils reads the URI directly; its
                    // returned path is what the crop screen receives.
                    scaledPath = ImageUtils.scaleImageUri(this, imageUri, screenWidth, screenHeight);
                }
                cropIntent = new Intent(this, CropActivity1.class);
                cropIntent.putExtra("uri", scaledPath);
                startActivityForResult(cropIntent, requestCode);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the category folder under DCIM/.Background exists and holds at least one
     * entry of any kind, not only images. onResume uses it to hide empty categories.
     */
    private boolean hasBackgroundFolder(String categoryName) {
        String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File dir = new File(directory, "/.Background/" + categoryName + "");
        return dir.isDirectory() && dir.listFiles().length > 0;
    }

    /**
     * Reloads the category's images newest first into a new ImageAdapter. The caller has to set
     * that adapter on stickerRecycler and attach the click listener, as onTabClick does, because
     * this method only replaces the stickerAdapter field.
     */
    private void loadCategoryBackgrounds(String categoryName) {
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        stickerUris = loadBackgroundImages(basePath, categoryName);
        stickerAdapter = new ImageAdapter(MainActivity.this, stickerUris);
    }

    /**
     * Advances the tutorial from step 0 to step 1 once a background has been chosen. It hides the
     * tab strip, moves the hint from "choose background" to "add photo", and leaves only the
     * camera/gallery button enabled. At any other step it does nothing.
     */
    private void applyFirstRunTutorial() {
        int tutStep = prefs.getInt("tut", 0);
        if (tutStep == 0) {
            tabsLay.setVisibility(View.GONE);
            tabsVisible = true;
            backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
            clickBackText.setVisibility(View.GONE);
            clickPhotoText.setVisibility(View.VISIBLE);
            backsButton.setEnabled(false);
            camGalButton.setEnabled(true);
            opacityButton.setEnabled(false);
            clearButton.setEnabled(false);
            startOverButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneButton.setEnabled(false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tut", 1);
            // commit writes synchronously, so the new step is stored before any later read of
            // "tut".
            editor.commit();
        }
    }

    /**
     * Final tutorial step. When "tut" is 4 it shows the start-over, done and delete hints and
     * disables the main buttons until the user touches the tutRel overlay. It then writes 5, so it
     * runs at most once; at any other step it does nothing.
     */
    public static void applyTutorialFinalStep() {
        int tutStep = prefs.getInt("tut", 0);
        if (tutStep == 4) {
            clickBackText.setVisibility(View.GONE);
            clickPhotoText.setVisibility(View.GONE);
            clickAdjustText.setVisibility(View.GONE);
            clickOnPhotoText.setVisibility(View.GONE);
            clickSeekText.setVisibility(View.GONE);
            clickClearText.setVisibility(View.GONE);
            touchToClearText.setVisibility(View.GONE);

            clickStartOverText.setVisibility(View.VISIBLE);
            clickDoneText.setVisibility(View.VISIBLE);
            clickDeleteText.setVisibility(View.VISIBLE);

            backsButton.setEnabled(false);
            camGalButton.setEnabled(false);
            opacityButton.setEnabled(false);
            startOverButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneButton.setEnabled(false);

            // The first touch on the overlay enables every button, hides all step hints, and swaps
            // tutRel for the second overlay tutRel1. A touch on tutRel1 just hides it. Both
            // listeners return true, so the touches do not reach views below.
            tutRel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    backsButton.setEnabled(true);
                    camGalButton.setEnabled(true);
                    opacityButton.setEnabled(true);
                    clearButton.setEnabled(true);
                    startOverButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    doneButton.setEnabled(true);

                    clickBackText.setVisibility(View.GONE);
                    clickPhotoText.setVisibility(View.GONE);
                    clickAdjustText.setVisibility(View.GONE);
                    clickOnPhotoText.setVisibility(View.GONE);
                    clickStartOverText.setVisibility(View.GONE);
                    clickDoneText.setVisibility(View.GONE);
                    clickDeleteText.setVisibility(View.GONE);
                    clickSeekText.setVisibility(View.GONE);
                    touchToClearText.setVisibility(View.GONE);

                    tutRel.setVisibility(View.GONE);
                    tutRel1.setVisibility(View.VISIBLE);
                    clickPhotoText1.setVisibility(View.VISIBLE);

                    tutRel1.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            tutRel1.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    return true;
                }
            });

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tut", 5);
            editor.commit();
        }
    }

    /**
     * Horizontal layout for the strip of downloaded background thumbnails.
     */
    private LinearLayoutManager createStickerLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Fills categoryNames: the default category name comes first, then the name of every entry
     * found directly in DCIM/.Background. Entries are not filtered here; onResume later skips the
     * ones hasBackgroundFolder rejects. The list is appended to, so onResume replaces it with a
     * new list before each call. Every exception is printed and leaves whatever was added so far.
     */
    private void loadCategoryNames() {
        try {
            File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File file = new File(documents, ".Background/");
            // Added first, so tab 0 always stands for the built-in background buttons and never
            // for a folder.
            categoryNames.add(getResources().getString(R.string.default_cat));
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    categoryNames.add(f.getName());
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The RecyclerView is prepared once here; its adapter is swapped each time a category tab is
     * chosen.
     */
    private void initStickerRecycler()
    {
        stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recyclerview);
        // The strip's own size does not depend on how many thumbnails the adapter holds.
        stickerRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = createStickerLayoutManager();
        stickerRecycler.setLayoutManager(layoutManager);
    }
    /**
     * Loads an interstitial ad into interstitialAd. It is only called from the ads-enabled branch
     * of onCreate, since interstitialAd is never created otherwise.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Counts the image files (matched by imageExtensions) directly inside
     * DCIM/.Background/<category>, skipping subfolders. onResume shows this number in the tab
     * label. A path that is not a directory gives 0.
     */
    public int countBackgroundImages(String category) {
        String jpgpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File backImageDirectory = new File(jpgpath, "/.Background/" + category + "");
        boolean isDirectory = backImageDirectory.isDirectory();
        if (isDirectory) {
            int count = 0;

            File[] files = backImageDirectory.listFiles();

            for (File file : files) {
                if (!file.isDirectory()) {
                    for (int i = 0; i < imageExtensions.length; i++) {
                        if (file.getAbsolutePath().endsWith(imageExtensions[i])) {
                            ++count;
                        }
                    }
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Fades the edges of a layer. A rectangle inset by blurPx on every side is drawn with a normal
     * blur, so its alpha falls off across the border. The source is then drawn with SRC_IN, which
     * keeps source pixels only where that mask has alpha. Example: 600x400 with blurPx 66 draws
     * the rectangle from (66,66) to (534,334), and the photo fades out around it. The result has
     * the same size and config as the source.
     */
    Bitmap blurBitmapEdges(Bitmap source, int blurPx) {
        try {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // BlurMaskFilter needs a radius above zero, which is why the side-blur listener turns
            // progress 0 into 1.
            paint.setMaskFilter(new BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL));
            Path path = new Path();
            path.moveTo(blurPx, blurPx);
            path.lineTo(canvas.getWidth() - blurPx, blurPx);
            path.lineTo(canvas.getWidth() - blurPx, canvas.getHeight() - blurPx);
            path.lineTo(blurPx, canvas.getHeight() - blurPx);
            path.lineTo(blurPx, blurPx);
            path.close();
            canvas.drawPath(path, paint);
            // From here on the paint keeps the destination's alpha and takes the source's color,
            // so only the blurred rectangle shows through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        } catch (Error e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Builds the screen. It finds the views, sets ranges and fonts, restores the tutorial state,
     * and attaches every listener. Statics such as prefs and the tutorial views are assigned here
     * before any listener can read them.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // All ad loading depends on "isAdsDisabled"; when it is true, interstitialAd and
        // adFrameLayout stay null.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            requestInterstitialAd();
            // A native ad is loaded ahead of time into adFrameLayout so showExitDialog can attach
            // it at once.
            adFrameLayout = new FrameLayout(getApplicationContext());
            NativeAdLoader adLoader = new NativeAdLoader();
            adLoader.loadAd(MainActivity.this, adFrameLayout, true);
            Log.e("In Condition", defaultPrefs.getBoolean("isAdsDisabled", false)+"");
        }
        // The in-house ads helper is always started, but its ads are only loaded when ads are
        // enabled.
        InHouseAds inHouseAds = new InHouseAds(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            inHouseAds.loadAds();
        }
        inHouseAds.start();
        appNameText = (TextView) findViewById(R.id.appname);
        photoView = (ImageView) findViewById(R.id.image);
        brushView = (BrushView) findViewById(R.id.brushView);
        camGalButton = (Button) findViewById(R.id.camgal);
        backsButton = (Button) findViewById(R.id.backs);
        opacityButton = (Button) findViewById(R.id.opacity);
        doneButton = (Button) findViewById(R.id.done);
        deleteButton = (Button) findViewById(R.id.delete);
        startOverButton = (Button) findViewById(R.id.startover);
        undoButton = (Button) findViewById(R.id.undo);
        redoButton = (Button) findViewById(R.id.redo);
        tabsLay = (RelativeLayout) findViewById(R.id.tabs_lay);
        stickerContainer = (RelativeLayout) findViewById(R.id.sticker_container);
        downloadText = (TextView) findViewById(R.id.dwnld_txt);
        privacyButton = (Button) findViewById(R.id.privacy_policy);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        downloadButton = (Button) findViewById(R.id.download_bg1);
        // The recycler must be set up before any tab click gives it an adapter.
        initStickerRecycler();
        clearSeek = (SeekBar) findViewById(R.id.clear_seek);
        blurMaskSeek = (SeekBar) findViewById(R.id.blurmask_seek);
        offsetSeek = (SeekBar) findViewById(R.id.offset_seek);
        // Erase-brush size range 0 to 60, starting at 15; these values are sent to
        // applyBrushSettings.
        clearSeek.setMax(60);
        clearSeek.setProgress(15);
        colorBackButton = (Button) findViewById(R.id.colorback);
        cameraButton = (Button) findViewById(R.id.cam1);
        galleryButton = (Button) findViewById(R.id.gal1);
        RelativeLayout forcalRel = (RelativeLayout) findViewById(R.id.forcalrel);
        RelativeLayout headerRel = (RelativeLayout) findViewById(R.id.header);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        footerLayout.setVisibility(View.INVISIBLE);
        opacitySeek = (SeekBar) findViewById(R.id.seek);
        // Range 0 to 255, matching the alpha range. The opacity listener turns progress into alpha
        // by reversing it.
        opacitySeek.setMax(255);
        opacitySeek.setProgress(125);
        sideBlurSeek = (SeekBar) findViewById(R.id.sideblur_seek);
        // Starting range only; addPhotoLayer resets max and progress from each new layer's size.
        sideBlurSeek.setMax(300);
        sideBlurSeek.setProgress(sideBlurValue);
        photoLayout = (RelativeLayout) findViewById(R.id.rel);
        canvasLayout = (RelativeLayout) findViewById(R.id.rel1);
        backsRel = (RelativeLayout) findViewById(R.id.backs_rel);
        seekRel = (RelativeLayout) findViewById(R.id.seek_rel);
        backgroundButton1 = (Button) findViewById(R.id.b1);
        backgroundButton2 = (Button) findViewById(R.id.b2);
        backgroundButton3 = (Button) findViewById(R.id.b3);
        backgroundButton4 = (Button) findViewById(R.id.b4);
        backgroundButton5 = (Button) findViewById(R.id.b5);
        backgroundButton6 = (Button) findViewById(R.id.b6);
        backgroundButton7 = (Button) findViewById(R.id.b7);
        backgroundButton8 = (Button) findViewById(R.id.b8);
        backgroundButton9 = (Button) findViewById(R.id.b9);
        backgroundButton10 = (Button) findViewById(R.id.b10);
        backgroundButton11 = (Button) findViewById(R.id.b11);
        backgroundButton12 = (Button) findViewById(R.id.b12);
        backgroundButton13 = (Button) findViewById(R.id.b13);
        backgroundButton14 = (Button) findViewById(R.id.b14);
        backgroundButton15 = (Button) findViewById(R.id.b15);
        backgroundButton16 = (Button) findViewById(R.id.b16);
        backgroundButton17 = (Button) findViewById(R.id.b17);
        backgroundButton18 = (Button) findViewById(R.id.b18);
        backgroundButton19 = (Button) findViewById(R.id.b19);
        backgroundButton20 = (Button) findViewById(R.id.b20);
        backgroundButton21 = (Button) findViewById(R.id.b21);
        backgroundButton22 = (Button) findViewById(R.id.b22);
        backgroundButton23 = (Button) findViewById(R.id.b23);
        backgroundButton24 = (Button) findViewById(R.id.b24);
        backgroundButton25 = (Button) findViewById(R.id.b25);
        backgroundButton26 = (Button) findViewById(R.id.b26);
        backgroundButton27 = (Button) findViewById(R.id.b27);
        backgroundButton28 = (Button) findViewById(R.id.b28);
        backgroundButton29 = (Button) findViewById(R.id.b29);
        backgroundButton30 = (Button) findViewById(R.id.b30);
        backgroundButton31 = (Button) findViewById(R.id.b31);
        clearButton = (Button) findViewById(R.id.btn_clear);
        tutRel = (RelativeLayout) findViewById(R.id.tutrel);
        tutRel1 = (RelativeLayout) findViewById(R.id.tutrel1);
        clearRel = (RelativeLayout) findViewById(R.id.clear_rel);
        clickBackText = (TextView) findViewById(R.id.clickback);
        clickPhotoText = (TextView) findViewById(R.id.clickphoto);
        clickPhotoText1 = (TextView) findViewById(R.id.clickphoto1);
        clickAdjustText = (TextView) findViewById(R.id.clickadjust);
        clickClearText = (TextView) findViewById(R.id.clickclear);
        touchToClearText = (TextView) findViewById(R.id.touchtoclear);
        clickStartOverText = (TextView) findViewById(R.id.clickstartover);
        clickDeleteText = (TextView) findViewById(R.id.clickdelete);
        clickDoneText = (TextView) findViewById(R.id.clickdone);
        clickOnPhotoText = (TextView) findViewById(R.id.clickonphoto);
        clickSeekText = (TextView) findViewById(R.id.clickseek);
        layContainer = (FrameLayout) findViewById(R.id.lay_container);
        layControlsButton = (Button) findViewById(R.id.btn_layControls);
        // Loads the custom font from the assets folder and applies it to the title, the buttons
        // and every tutorial hint.
        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        this.appNameText.setTypeface(typeface);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        backsButton.setTypeface(typeface, Typeface.BOLD);
        camGalButton.setTypeface(typeface, Typeface.BOLD);
        opacityButton.setTypeface(typeface, Typeface.BOLD);
        privacyButton.setTypeface(typeface, Typeface.BOLD);
        downloadText.setTypeface(typeface, Typeface.BOLD);
        clickBackText.setTypeface(typeface, Typeface.BOLD);
        clickPhotoText.setTypeface(typeface, Typeface.BOLD);
        clickPhotoText1.setTypeface(typeface, Typeface.BOLD);
        clickAdjustText.setTypeface(typeface, Typeface.BOLD);
        clickClearText.setTypeface(typeface, Typeface.BOLD);
        touchToClearText.setTypeface(typeface, Typeface.BOLD);
        clearButton.setTypeface(typeface, Typeface.BOLD);
        clickStartOverText.setTypeface(typeface, Typeface.BOLD);
        clickDeleteText.setTypeface(typeface, Typeface.BOLD);
        clickDoneText.setTypeface(typeface, Typeface.BOLD);
        clickOnPhotoText.setTypeface(typeface, Typeface.BOLD);
        clickSeekText.setTypeface(typeface, Typeface.BOLD);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        // The footer is kept invisible until this point, then shown and slid up with the bottom_up
        // animation.
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnim);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceManager.getDefaultSharedPreferences(this);
        // On API 23 and above, asks again whenever any of camera, read storage or write storage is
        // not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // On the very first launch, stores 10 coins and clears the first-time flag.
        if (prefs.getBoolean("firsttime", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("coins", 10);
            editor.putBoolean("firsttime", false);
            editor.commit();
        }
        // Restores the tutorial screen for steps 0 and 1: step 0 allows only the backgrounds
        // button and step 1 only the camera/gallery button. Other steps leave every button in its
        // default enabled state.
        if (prefs.getInt("tut", 0) == 0) {
            clickBackText.setVisibility(View.VISIBLE);
            backsButton.setEnabled(true);
            camGalButton.setEnabled(false);
            opacityButton.setEnabled(false);
            clearButton.setEnabled(false);
            startOverButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneButton.setEnabled(false);
        } else if (prefs.getInt("tut", 0) == 1) {
            clickPhotoText.setVisibility(View.VISIBLE);
            backsButton.setEnabled(false);
            camGalButton.setEnabled(true);
            opacityButton.setEnabled(false);
            clearButton.setEnabled(false);
            startOverButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneButton.setEnabled(false);
        }
        // Screen size used for resize targets. It is taken once here, so it does not follow a
        // later rotation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Toggles the sidebar. Opening it first deselects any layer (clear mode off, layer image
        // cleared, adjust panel hidden), then slides the container in. Closing it slides the
        // container out to the left. The listener reads sidebarController, which is assigned just
        // below; clicks can only arrive after onCreate returns.
        layControlsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (layContainer.getVisibility() == View.GONE) {
                    if (brushTarget != null) {
                        setClearMode(false);
                        brushTarget.setBitmap(null);
                        brushTarget = null;
                        deleteButton.setVisibility(View.INVISIBLE);
                        seekRel.setVisibility(View.GONE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                    }
                    sidebarController.setExpanded(true);
                    layContainer.setVisibility(View.VISIBLE);
                    layControlsButton.setVisibility(View.GONE);
                    layContainer.animate().translationX(layContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    layContainer.animate().translationX(-layContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The delay matches the 200 ms slide, so the container is hidden and the open
                    // button returns only after the slide-out has finished.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            layContainer.setVisibility(View.GONE);
                            layControlsButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        sidebarController = new SidebarController();
        sidebarController.init(canvasLayout, layControlsButton, layContainer);
        showFragment(sidebarController);

        // Selecting a downloaded background. The image is resized into MUS.png and decoded on a
        // worker thread while a non-cancelable progress dialog blocks the screen. When the dialog
        // closes, a null photoBitmap means failure; otherwise the bitmap becomes the background
        // just as in loadBackgroundFromResource.
        ImageAdapter.OnItemClickListener onStickerSelectedListener = new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Uri stickerUrl) {
                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.plzwait), true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String mImagePath = getPathFromUri(MainActivity.this, stickerUrl);
                            int targetSize = screenWidth > screenHeight ? screenWidth : screenHeight;
                            String scaledPath = Environment.getExternalStorageDirectory() + "/MUS.png";
                            // The previous MUS.png is deleted first. If resizing then fails,
                            // decodeFile finds no file and returns null, which produces the error
                            // toast instead of showing an old image.
                            new File(scaledPath).delete();
                            try {
                                ImageUtils.resizeImageFile(mImagePath, scaledPath, targetSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            photoBitmap = BitmapFactory.decodeFile(scaledPath);
                        } catch (Exception e) {

                        }
                        // Called from the worker thread; the dismiss listener below then does all
                        // view updates.
                        progressDialog.dismiss();
                    }
                }).start();
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (photoBitmap == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            // keeps aspect ratio, no stretching
                            photoBitmap = scaleBitmapToScreen(photoBitmap);
                            photoView.setImageBitmap(photoBitmap);
                            photoLayout.setBackgroundColor(Color.TRANSPARENT);
                            LayoutParams params = new LayoutParams(photoBitmap.getWidth(), photoBitmap.getHeight());
                            photoLayout.setLayoutParams(params);
                            adjustChildMargins(photoBitmap.getWidth(), photoBitmap.getHeight());
                            applyFirstRunTutorial();
                        }
                    }
                });
            }
        };

        // Tab 0 shows the built-in background buttons. Any other tab shows the thumbnail strip for
        // its folder and hides the built-in buttons.
        tabHost.setOnTabClickListener(new TabHost.OnTabClickListener() {
            @Override
            public void onTabClick(final int position, String tabValue) {

                tabHost.setTabSelected(position);

                if (position == 0) {
                    stickerContainer.setVisibility(View.GONE);
                    backsRel.setVisibility(View.VISIBLE);

                } else {

                    stickerContainer.setVisibility(View.VISIBLE);
                    backsRel.setVisibility(View.GONE);

                    // Labels other than the first are built as "Name(count)" in onResume, so
                    // cutting at the first "(" gives the folder name back. Example: "Nature(12)"
                    // gives "Nature".
                    String category = tabValue.split("\\(")[0];
                    loadCategoryBackgrounds(category);
                    stickerRecycler.setAdapter(stickerAdapter);
                    stickerAdapter.setOnItemClickListener(onStickerSelectedListener);

                }
            }
        });

        // Both the download button and its text open BackgroundTabsActivity. The new categories
        // appear when onResume rebuilds the tabs on return.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, BackgroundTabsActivity.class);
                startActivity(myIntent);
            }
        });
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, BackgroundTabsActivity.class);
                startActivity(myIntent);
            }
        });

        // Toggles erase (clear) mode on the selected layer. Turning it on also closes the adjust
        // panel and the tab strip. With no layer selected, it only shows the selectim toast.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushTarget != null) {
                    if (brushTarget.isTouchEnabled()) {
                        MainActivity.this.setClearMode(false);
                    } else {
                        MainActivity.this.setClearMode(true);
                        seekRel.setVisibility(View.INVISIBLE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                        tabsLay.setVisibility(View.GONE);
                        tabsVisible = true;
                        backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                        // On tutorial step 4 the clear button locks once pressed, and the hint
                        // changes to "touch to clear".
                        if (prefs.getInt("tut", 0) == 4) {
                            clearButton.setEnabled(false);
                            clickClearText.setVisibility(View.INVISIBLE);
                            touchToClearText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectim).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the privacy policy page in whatever app handles ACTION_VIEW. If no app can,
        // startActivity throws, and the exception is only printed.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse("https://privacy-policy.example"));
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Adds a new photo layer. It resets clear mode and closes both panels, deletes the old
        // temporary files, then asks whether to use the camera or the gallery. Both choices come
        // back through crop code 5, which adds a layer.
        camGalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClearMode(false);
                seekRel.setVisibility(View.GONE);
                adjustVisible = true;
                opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                tabsLay.setVisibility(View.GONE);
                tabsVisible = true;
                backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                // Before a new import, the old temporary files MUS.png, .UPM.jpg and share.png are
                // removed. Each file gets a plain delete, then a delete through its canonical
                // path, then an app-storage delete, and finally its media entry is dropped.
                try {
                    Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/MUS.png");
                    File delPhotoEditor = new File(uri.getPath());
                    delPhotoEditor.delete();
                    if (delPhotoEditor.exists()) {
                        delPhotoEditor.getCanonicalFile().delete();
                        if (delPhotoEditor.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditor.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditor);
                    Uri uriUPM = Uri.parse(Environment.getExternalStorageDirectory() + "/.UPM.jpg");
                    File delPhotoEditorUPM = new File(uriUPM.getPath());
                    delPhotoEditorUPM.delete();
                    if (delPhotoEditorUPM.exists()) {
                        delPhotoEditorUPM.getCanonicalFile().delete();
                        if (delPhotoEditorUPM.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditorUPM.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditorUPM);
                    Uri uriShare = Uri.parse("file:///sdcard/DCIM/share.png");
                    File delPhotoEditorShare = new File(uriShare.getPath());
                    delPhotoEditorShare.delete();
                    if (delPhotoEditorShare.exists()) {
                        delPhotoEditorShare.getCanonicalFile().delete();
                        if (delPhotoEditorShare.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditorShare.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditorShare);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Camera returns with request code 2 and gallery with 1. onActivityResult maps
                // both to crop code 5.
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.camgal_dialog);
                ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(typeface, Typeface.BOLD);
                final Button camButton = (Button) dialog.findViewById(R.id.cam);
                camButton.setTypeface(typeface, Typeface.BOLD);
                camButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // .UPM.jpg is deleted and created empty so the camera app writes into a
                        // fresh file. handleCameraResult later checks that file for existence.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        tempFile = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (tempFile != null && tempFile.exists()) {
                            // A file URI cannot be handed to another app, so the file is shared
                            // through the FileProvider whose authority is the package name
                            // followed by ".provider".
                            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile);
                            List<ResolveInfo> resInfoList = getPackageManager()
                                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            // Read and write access is granted to every app that can handle the
                            // capture intent, since it is not known in advance which one the user
                            // will pick.
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, 2);
                        }
                        dialog.dismiss();
                    }
                });
                final Button galButton = (Button) dialog.findViewById(R.id.gal);
                galButton.setTypeface(typeface, Typeface.BOLD);
                galButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery opens only when external storage is mounted. Otherwise the
                        // dialog simply closes.
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction("android.intent.action.PICK");
                            startActivityForResult(Intent.createChooser(galleryIntent, getApplicationContext().getString(R.string.selectfrom)), 1);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Shows or hides the background tab strip. Showing it also closes the adjust panel. Either
        // way it turns clear mode off and hides the step-0 hint.
        backsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.setClearMode(false);
                if (tabsVisible) {
                    tabsLay.setVisibility(View.VISIBLE);
                    tabsVisible = false;
                    backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs1, 0, 0);
                    seekRel.setVisibility(View.GONE);
                    adjustVisible = true;
                    opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                } else {
                    tabsLay.setVisibility(View.GONE);
                    tabsVisible = true;
                    backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                }
                clickBackText.setVisibility(View.INVISIBLE);
            }
        });
        // Shows or hides the adjust panel (opacity and side blur) for the selected layer. Showing
        // it also closes the tab strip. With no layer selected, it only shows the selectim toast.
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.setClearMode(false);
                if (brushTarget != null) {
                    if (adjustVisible) {
                        seekRel.setVisibility(View.VISIBLE);
                        adjustVisible = false;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust1, 0, 0);
                        tabsLay.setVisibility(View.GONE);
                        tabsVisible = true;
                        backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                    } else {
                        seekRel.setVisibility(View.GONE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectim).toString(), Toast.LENGTH_SHORT).show();
                }
                // On tutorial step 2 this press also shows the hint asking the user to tap the
                // photo.
                if (prefs.getInt("tut", 0) == 2) {
                    clickOnPhotoText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sets the selected layer's transparency. Letting go of the bar during tutorial step 3
        // advances the tutorial.
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Step 3 to step 4: all hints except "clear" are hidden, and only the clear button
                // stays enabled. The side-blur listener applies the same change.
                if (prefs.getInt("tut", 0) == 3) {
                    clickBackText.setVisibility(View.GONE);
                    clickPhotoText.setVisibility(View.GONE);
                    clickAdjustText.setVisibility(View.GONE);
                    clickOnPhotoText.setVisibility(View.GONE);
                    clickSeekText.setVisibility(View.GONE);
                    clickClearText.setVisibility(View.VISIBLE);
                    backsButton.setEnabled(false);
                    camGalButton.setEnabled(false);
                    opacityButton.setEnabled(false);
                    startOverButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    doneButton.setEnabled(false);
                    clearButton.setEnabled(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("tut", 4);
                    editor.commit();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    int maxProgress = opacitySeek.getMax();
                    // The bar is reversed: the right end means more transparent. Example: max 255
                    // and progress 200 give alpha 55, while progress 0 gives 255, fully opaque.
                    int reverseOpacity = maxProgress - progress;
                    // setImageAlpha exists only from API 16, so older systems use
                    // ImageView.setAlpha(int). With no layer selected, brushTarget is null, and
                    // the catch absorbs the exception.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                        brushTarget.setAlpha(reverseOpacity);
                    else
                        brushTarget.setImageAlpha(reverseOpacity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rebuilds the selected layer's faded image each time the bar moves, always starting from
        // originalBitmap rather than the layer's current image, so repeated moves do not pile blur
        // on blur.
        sideBlurListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (prefs.getInt("tut", 0) == 3) {
                    clickBackText.setVisibility(View.GONE);
                    clickPhotoText.setVisibility(View.GONE);
                    clickAdjustText.setVisibility(View.GONE);
                    clickOnPhotoText.setVisibility(View.GONE);
                    clickSeekText.setVisibility(View.GONE);
                    clickClearText.setVisibility(View.VISIBLE);
                    backsButton.setEnabled(false);
                    camGalButton.setEnabled(false);
                    opacityButton.setEnabled(false);
                    startOverButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    doneButton.setEnabled(false);
                    clearButton.setEnabled(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("tut", 4);
                    editor.commit();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Progress 0 is used as radius 1, since the blur mask needs a radius above
                    // zero.
                    if (progress == 0) {
                        Bitmap processedBitmap = blurBitmapEdges(originalBitmap, 1);
                        brushTarget.setBitmap(processedBitmap);
                        // The layer's content description stores its blur radius as text, the same
                        // way addPhotoLayer sets it.
                        brushTarget.setContentDescription("1");
                        sideBlurValue = 1;
                    } else {
                        Bitmap processedBitmap = blurBitmapEdges(originalBitmap, progress);
                        brushTarget.setBitmap(processedBitmap);
                        brushTarget.setContentDescription("" + progress);
                        sideBlurValue = progress;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sideBlurSeek.setOnSeekBarChangeListener(sideBlurListener);
        // Shared by the three erase-brush bars. Whenever the user moves any of them, all three
        // values are sent to the selected layer together.
        SeekBar.OnSeekBarChangeListener brushSeekListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drawing on brushView is enabled only while a bar is being dragged, and disabled
                // again when the finger lifts.
                brushView.setDrawingEnable(true);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                brushView.setDrawingEnable(false);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean input) {
                if (input) {
                    int seekMid = seekBar.getMax() / 2;
                    if (progress >= seekMid + 15 && progress <= seekMid - 15) {
                        seekBar.setProgress(seekMid);
                    }
                    // The three values must stay in this order: clear size, blur mask, offset.
                    // addPhotoLayer passes them in the same order.
                    brushTarget.applyBrushSettings(clearSeek.getProgress(), blurMaskSeek.getProgress(), offsetSeek.getProgress());
                }
            }
        };
        clearSeek.setOnSeekBarChangeListener(brushSeekListener);
        blurMaskSeek.setOnSeekBarChangeListener(brushSeekListener);
        offsetSeek.setOnSeekBarChangeListener(brushSeekListener);
        // Picks a plain color background. photoLayout is filled with the color, stretched to match
        // its parent, and its image is removed. Layers are then kept inside the usable screen
        // area, the screen size minus 2 dp across and 102 dp down, the same area
        // scaleBitmapToScreen fits into. On tutorial step 0 this counts as choosing a background
        // and moves to step 1.
        colorBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(MainActivity.this, brushColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onCancel(AmbilWarnaDialog dialogInterface) {
                    }

                    public void onOk(AmbilWarnaDialog dialogInterface, int color) {
                        photoLayout.setBackgroundColor(color);
                        brushColor = color;
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        photoLayout.setLayoutParams(params);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int screenW = displayMetrics.widthPixels - ImageUtils.dpToPx(getApplicationContext(), 2);
                        int screenH = displayMetrics.heightPixels - ImageUtils.dpToPx(getApplicationContext(), 102);
                        adjustChildMargins(screenW, screenH);
                        photoView.setImageBitmap(null);
                        seekRel.setVisibility(View.GONE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                        tabsLay.setVisibility(View.GONE);
                        tabsVisible = true;
                        backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                        if (prefs.getInt("tut", 0) == 0) {
                            tabsLay.setVisibility(View.GONE);
                            tabsVisible = true;
                            clickBackText.setVisibility(View.GONE);
                            clickPhotoText.setVisibility(View.VISIBLE);
                            backsButton.setEnabled(false);
                            camGalButton.setEnabled(true);
                            opacityButton.setEnabled(false);
                            clearButton.setEnabled(false);
                            startOverButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            doneButton.setEnabled(false);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tut", 1);
                            editor.commit();
                        }
                    }
                });
                colorDialog.show();
            }
        });
        // Camera photo used as the background: request code 4, then crop code 6. Unlike the
        // dialog's camera option, .UPM.jpg is not recreated first, so the camera app writes to the
        // path as it stands.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                tempFile = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
                Uri photo = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile);
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photo, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 4);
            }
        });
        // Gallery photo used as the background. The old temporary files are removed the same way
        // as before a new layer, then the picker returns with request code 3, mapped to crop code
        // 6.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/MUS.png");
                    File delPhotoEditor = new File(uri.getPath());
                    delPhotoEditor.delete();
                    if (delPhotoEditor.exists()) {
                        delPhotoEditor.getCanonicalFile().delete();
                        if (delPhotoEditor.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditor.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditor);
                    Uri uriUPM = Uri.parse(Environment.getExternalStorageDirectory() + "/.UPM.jpg");
                    File delPhotoEditorUPM = new File(uriUPM.getPath());
                    delPhotoEditorUPM.delete();
                    if (delPhotoEditorUPM.exists()) {
                        delPhotoEditorUPM.getCanonicalFile().delete();
                        if (delPhotoEditorUPM.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditorUPM.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditorUPM);
                    Uri uriShare = Uri.parse("file:///sdcard/DCIM/share.png");
                    File delPhotoEditorShare = new File(uriShare.getPath());
                    delPhotoEditorShare.delete();
                    if (delPhotoEditorShare.exists()) {
                        delPhotoEditorShare.getCanonicalFile().delete();
                        if (delPhotoEditorShare.exists()) {
                            getApplicationContext().deleteFile(delPhotoEditorShare.getName());
                        }
                    }
                    deleteMediaEntry(delPhotoEditorShare);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Environment.getExternalStorageState().equals("mounted")) {

                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction("android.intent.action.PICK");
                    startActivityForResult(Intent.createChooser(galleryIntent, getApplicationContext().getString(R.string.selectfrom)), 3);
                }
            }
        });

        // Undo and redo act on the selected layer's edit history.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushTarget.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushTarget.redo();
            }
        });
        // Asks before clearing everything. On yes, it closes both panels, leaves clear mode,
        // removes every layer container from canvasLayout, removes the background image and color,
        // and deselects the layer.
        startOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.exitalert_dialog);
                dialog.setCancelable(true);
                ((TextView) dialog.findViewById(R.id.header_text)).setText(getResources().getString(R.string.startover_alert));
                ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(typeface, Typeface.BOLD);
                ((TextView) dialog.findViewById(R.id.msg)).setText(getResources().getString(R.string.startover_msg));
                ((TextView) dialog.findViewById(R.id.msg)).setTypeface(typeface, Typeface.BOLD);
                ((Button) dialog.findViewById(R.id.yes)).setTypeface(typeface, Typeface.BOLD);
                ((Button) dialog.findViewById(R.id.no)).setTypeface(typeface, Typeface.BOLD);
                dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        seekRel.setVisibility(View.GONE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                        tabsLay.setVisibility(View.GONE);
                        tabsVisible = true;
                        backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                        setClearMode(false);
                        deleteButton.setVisibility(View.INVISIBLE);
                        canvasLayout.removeAllViews();
                        photoView.setImageBitmap(null);
                        photoLayout.setBackgroundColor(Color.TRANSPARENT);
                        brushTarget = null;
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only the selected layer. The image is released, the layer's container is
                // emptied, its touch listener detached, and the container removed from
                // canvasLayout. The delete button then hides until another layer is selected.
                if (brushTarget != null) {
                    brushTarget.setBitmap(null);
                    // Each MaskPaintView sits in its own RelativeLayout container, made in
                    // addPhotoLayer; removing that container removes both views of the layer.
                    RelativeLayout reL = ((RelativeLayout) brushTarget.getParent());
                    reL.removeAllViews();
                    reL.setOnTouchListener(null);
                    canvasLayout.removeView(reL);
                    brushTarget = null;
                    deleteButton.setVisibility(View.INVISIBLE);
                    seekRel.setVisibility(View.GONE);
                    adjustVisible = true;
                    opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                    MainActivity.this.setClearMode(false);
                }
            }
        });
        // Finishes editing. It closes the panels, leaves clear mode, takes a snapshot of
        // photoLayout as drawn, fits it to the screen into editorBitmap, and starts PhotoEditor.
        // Any failure, including running out of memory, only shows an error toast.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekRel.setVisibility(View.GONE);
                adjustVisible = true;
                opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                tabsLay.setVisibility(View.GONE);
                tabsVisible = true;
                backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                setClearMode(false);
                try {
                    // The drawing cache is enabled only for the snapshot, then disabled again.
                    // Clear mode is turned off first so the snapshot reflects the layers outside
                    // clear mode.
                    photoLayout.setDrawingCacheEnabled(true);
                    editorBitmap = Bitmap.createBitmap(photoLayout.getDrawingCache());
                    photoLayout.setDrawingCacheEnabled(false);
                    editorBitmap = scaleBitmapToScreen(editorBitmap);
                    Intent intent = new Intent(MainActivity.this, PhotoEditor.class);
                    intent.setAction("android.intent.action.MAIN");
                    startActivity(intent);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), MainActivity.this.getString(R.string.error1).toString() + " " + MainActivity.this.getString(R.string.save_image_).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each of the 31 built-in buttons loads the drawable with the matching number as the
        // background.
        backgroundButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b1);
            }
        });
        backgroundButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b2);
            }
        });
        backgroundButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b3);
            }
        });
        backgroundButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b4);
            }
        });
        backgroundButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b5);
            }
        });
        backgroundButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b6);
            }
        });
        backgroundButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b7);
            }
        });
        backgroundButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b8);
            }
        });
        backgroundButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b9);
            }
        });
        backgroundButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b10);
            }
        });
        backgroundButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b11);
            }
        });
        backgroundButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b12);
            }
        });
        backgroundButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b13);
            }
        });
        backgroundButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b14);
            }
        });
        backgroundButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b15);
            }
        });
        backgroundButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b16);
            }
        });
        backgroundButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b17);
            }
        });
        backgroundButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b18);
            }
        });
        backgroundButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b19);
            }
        });
        backgroundButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b20);
            }
        });
        backgroundButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b21);
            }
        });
        backgroundButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b22);
            }
        });
        backgroundButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b23);
            }
        });
        backgroundButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b24);
            }
        });
        backgroundButton25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b25);
            }
        });
        backgroundButton26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b26);
            }
        });
        backgroundButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b27);
            }
        });
        backgroundButton28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b28);
            }
        });
        backgroundButton29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b29);
            }
        });
        backgroundButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b30);
            }
        });
        backgroundButton31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackgroundFromResource(R.drawable.b31);
            }
        });
        // The clear-mode overlay takes every touch on itself, so touches on it never reach the
        // views behind it.
        findViewById(R.id.clear_rel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Deletes the temporary files MUS.png, .UPM.jpg and share.png, in the same way as before an
     * import, then asks whether to exit. onBackPressed calls it.
     */
    public void clearTempFilesAndConfirmExit() {
        try {
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/MUS.png");
            File delPhotoEditor = new File(uri.getPath());
            delPhotoEditor.delete();
            if (delPhotoEditor.exists()) {
                delPhotoEditor.getCanonicalFile().delete();
                if (delPhotoEditor.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditor.getName());
                }
            }
            deleteMediaEntry(delPhotoEditor);
            Uri uriUPM = Uri.parse(Environment.getExternalStorageDirectory() + "/.UPM.jpg");
            File delPhotoEditorUPM = new File(uriUPM.getPath());
            delPhotoEditorUPM.delete();
            if (delPhotoEditorUPM.exists()) {
                delPhotoEditorUPM.getCanonicalFile().delete();
                if (delPhotoEditorUPM.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditorUPM.getName());
                }
            }
            deleteMediaEntry(delPhotoEditorUPM);
            Uri uriShare = Uri.parse("file:///sdcard/DCIM/share.png");
            File delPhotoEditorShare = new File(uriShare.getPath());
            delPhotoEditorShare.delete();
            if (delPhotoEditorShare.exists()) {
                delPhotoEditorShare.getCanonicalFile().delete();
                if (delPhotoEditorShare.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditorShare.getName());
                }
            }
            deleteMediaEntry(delPhotoEditorShare);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached even when a deletion step throws, since the IOException is caught above.
        showExitDialog();
    }

    /**
     * Adds a cropped photo as a new layer. The bitmap is fitted to canvasLayout's current size and
     * wrapped in a container of exactly that size, centered in canvasLayout. The container holds
     * two MaskPaintViews: an invisible one with the plain bitmap, and a visible one with the
     * edge-blurred bitmap at alpha 125. The container's touch listener is an ImageTouchListener.
     */
    public void addPhotoLayer(Bitmap bitmap) {
        Bitmap aligned = fitBitmapToCanvas(bitmap);   // fit to the canvas size
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aligned.getWidth(), aligned.getHeight());
        // 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so the container is
        // centered.
        layoutParams.addRule(13, -1);
        relativeLayout.setLayoutParams(layoutParams);
        // The container's content description starts as "Unlocked".
        relativeLayout.setContentDescription("Unlocked");
        // The first view keeps the unblurred bitmap and stays invisible; the visible, blurred view
        // is added on top of it.
        MaskPaintView maskPaintView = new MaskPaintView(getApplicationContext());
        maskPaintView.setBitmap(aligned);
        maskPaintView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(maskPaintView);
        maskPaintView = new MaskPaintView(getApplicationContext());
        // Detached while the range is reset: otherwise setProgress would call sideBlurListener,
        // which rebuilds brushTarget from originalBitmap and may refer to a different layer.
        sideBlurSeek.setOnSeekBarChangeListener(null);
        int bw = aligned.getWidth(), bh = aligned.getHeight();
        // All three cases use the shorter side s, with range s/3 and starting radius s/6. Example:
        // 600x400 gives max 133 and radius 66; 500x500 gives max 166 and radius 83.
        if (bh < bw) {                          // landscape
            sideBlurSeek.setMax(bh / 3);
            sideBlurSeek.setProgress(bh / 6);
            sideBlurValue = bh / 6;
        } else if (bw < bh) {                   // portrait
            sideBlurSeek.setMax(bw / 3);
            sideBlurSeek.setProgress(bw / 6);
            sideBlurValue = bw / 6;
        } else {                                // square
            sideBlurSeek.setMax(bw / 3);
            sideBlurSeek.setProgress(bw / 6);
            sideBlurValue = bw / 6;
        }
        maskPaintView.setBitmap(blurBitmapEdges(aligned, sideBlurValue));
        maskPaintView.setContentDescription("" + sideBlurValue);
        // A new layer starts half transparent. Alpha 125 is set directly and is not derived from
        // opacitySeek.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            maskPaintView.setAlpha(125);
        else
            maskPaintView.setImageAlpha(125);
        // The brush view is linked before the brush settings are applied, so clear mode draws on
        // brushView.
        maskPaintView.setBrushView(brushView);
        relativeLayout.addView(maskPaintView);
        maskPaintView.applyBrushSettings(clearSeek.getProgress(), blurMaskSeek.getProgress(), offsetSeek.getProgress());
        sideBlurSeek.setOnSeekBarChangeListener(sideBlurListener);
        relativeLayout.setOnTouchListener(new ImageTouchListener());
        // Added last, so the new layer sits above all earlier layers in canvasLayout.
        canvasLayout.addView(relativeLayout);
    }

    /**
     * Turns erase mode on or off. It switches the clear icon and shows or hides the clearRel
     * overlay. Touch on the selected layer is turned on only in erase mode. With no layer
     * selected, only the icon and overlay change.
     */
    public void setClearMode(boolean enabled) {
        if (enabled) {
            clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_clear1, 0, 0);
            clearRel.setVisibility(View.VISIBLE);
            if (brushTarget != null) {
                brushTarget.setTouchEnabled(true);
            }
        } else {
            clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_clear, 0, 0);
            clearRel.setVisibility(View.INVISIBLE);
            if (brushTarget != null) {
                brushTarget.setTouchEnabled(false);
            }
        }
    }

    /**
     * Scales a bitmap to the largest size that fits the usable area (screen minus 2 dp across and
     * 102 dp down) without changing its proportions. On any Exception or Error, the bitmap is
     * returned unscaled.
     */
    Bitmap scaleBitmapToScreen(Bitmap base) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float w = dm.widthPixels - ImageUtils.dpToPx(getApplicationContext(), 2);
            float h = dm.heightPixels - ImageUtils.dpToPx(getApplicationContext(), 102);
            // Width over height. Example: 2000x1000 gives 2.0.
            float mRatioBitmap = (float) base.getWidth() / base.getHeight();
            // fit inside the available area, keeping the aspect ratio
            float heightForWidth = w / mRatioBitmap;
            float widthForHeight = mRatioBitmap * h;
            // If the full-width height fits, the bitmap spans the width; otherwise it spans the
            // height. Example with an area of 1080x1800: 2000x1000 (ratio 2) needs height 540,
            // which fits, so it becomes 1080x540. 1000x2000 (ratio 0.5) would need height 2160,
            // which does not fit, so it becomes 900x1800.
            if (w <= w && heightForWidth <= h) {
                h = heightForWidth;
            } else if (widthForHeight <= w && h <= h) {
                w = widthForHeight;
            } else {
                h = 0;
                w = 0;
            }
            base = Bitmap.createScaledBitmap(base, (int) w, (int) h, true);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Confirms exit. When ads are enabled, the preloaded native ad is shown inside the dialog. A
     * new ad is loaded on dismiss, because the old view now has the dialog's layout as its parent
     * and cannot be added again.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            final FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frameLayout);
            // Posted, so the ad view is added once the dialog's layout is attached.
            frameLayout.post(new Runnable() {
                public void run() {
                    try {
                        if (adFrameLayout != null) {
                            frameLayout.addView(adFrameLayout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.msg)).setTypeface(typeface, Typeface.BOLD);
        ((Button) dialog.findViewById(R.id.yes)).setTypeface(typeface, Typeface.BOLD);
        ((Button) dialog.findViewById(R.id.no)).setTypeface(typeface, Typeface.BOLD);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit ends the whole process at once.
                System.exit(0);
                MainActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            // The listener is attached after show(); a dismiss is only possible after the user
            // acts, so it is still in place in time.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    adFrameLayout = new FrameLayout(MainActivity.this);
                    NativeAdLoader adLoader = new NativeAdLoader();
                    adLoader.loadAd(MainActivity.this, adFrameLayout, true);
                }
            });
        }

    }

    /**
     * Fits a bitmap into canvasLayout's current width and height through ImageUtils.resizeBitmap.
     * The result depends on the layout having been measured, which it has been once the user can
     * start an import.
     */
    Bitmap fitBitmapToCanvas(Bitmap base) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int canvasWidth = canvasLayout.getWidth();
        int canvasHeight = canvasLayout.getHeight();

        return ImageUtils.resizeBitmap(base, canvasWidth, canvasHeight);
    }

    /**
     * Explains the camera and storage permissions in a dialog that cannot be cancelled. OK
     * requests all three with code 100, and onRequestPermissionsResult shows this dialog again
     * while any is still missing.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission).toString());
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.camera_access_reason)).setText("(" + getResources().getString(R.string.camera_access_reason) + ")");
        ((TextView) dialog.findViewById(R.id.storage_access_reason)).setText("(" + getResources().getString(R.string.storage_access_reason) + ")");
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes returning screens by request code. Gallery (1) and camera (2) go to crop code 5,
     * which adds a layer; gallery (3) and camera (4) go to crop code 6, which sets the background.
     * Only RESULT_OK is handled; a cancelled camera, picker or crop returns silently.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleGalleryResult(resultCode, intent, 5);
                    return;
                case 2:
                    handleCameraResult(resultCode, intent, 5);
                    return;
                case 3:
                    handleGalleryResult(resultCode, intent, 6);
                    return;
                case 4:
                    handleCameraResult(resultCode, intent, 6);
                    return;
                case 5:
                    try {
                        // The cropped bitmap is read from CropActivity1's static field, not from
                        // the result Intent. A null there means the crop produced nothing.
                        cropResult = CropActivity1.croppedResult;
                        if (cropResult == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addPhotoLayer(cropResult);
                        // Tutorial step 1 to step 2: the first layer is in, so the adjust hint
                        // appears and the adjust and clear buttons become enabled.
                        if (prefs.getInt("tut", 0) == 1) {
                            clickBackText.setVisibility(View.GONE);
                            clickPhotoText.setVisibility(View.GONE);
                            clickAdjustText.setVisibility(View.VISIBLE);
                            backsButton.setEnabled(false);
                            camGalButton.setEnabled(false);
                            opacityButton.setEnabled(true);
                            clearButton.setEnabled(true);
                            startOverButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            doneButton.setEnabled(false);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tut", 2);
                            editor.commit();
                        }
                        return;
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                case 6:

                    try {
                        // Sets the crop as the background exactly as a built-in drawable is set:
                        // fit to the screen, resize photoLayout, pull back overhanging layers, and
                        // close both panels.
                        photoBitmap = CropActivity1.croppedResult;
                        if (photoBitmap == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        photoBitmap = scaleBitmapToScreen(photoBitmap);
                        photoView.setImageBitmap(photoBitmap);
                        photoLayout.setBackgroundColor(Color.TRANSPARENT);
                        LayoutParams params = new LayoutParams(photoBitmap.getWidth(), photoBitmap.getHeight());
                        photoLayout.setLayoutParams(params);
                        adjustChildMargins(photoBitmap.getWidth(), photoBitmap.getHeight());
                        seekRel.setVisibility(View.GONE);
                        adjustVisible = true;
                        opacityButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adjust, 0, 0);
                        tabsLay.setVisibility(View.GONE);
                        tabsVisible = true;
                        backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                        // On tutorial step 0, a cropped photo used as background counts as the
                        // chosen background and moves the tutorial to step 1.
                        if (prefs.getInt("tut", 0) == 0) {
                            tabsLay.setVisibility(View.GONE);
                            tabsVisible = true;
                            backsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backs, 0, 0);
                            clickBackText.setVisibility(View.GONE);
                            clickPhotoText.setVisibility(View.VISIBLE);
                            backsButton.setEnabled(false);
                            camGalButton.setEnabled(true);
                            opacityButton.setEnabled(false);
                            startOverButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            doneButton.setEnabled(false);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tut", 1);
                            editor.commit();
                        }
                        return;
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
            }
        }
    }
    /**
     * Back does not leave directly: it clears the temporary files and asks for confirmation. The
     * app simply finishes only if that path throws.
     */
    public void onBackPressed() {
        try {
            clearTempFilesAndConfirmExit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Deletes the same three temporary files when the activity is destroyed, each with a plain
     * delete, a canonical-path delete, an app-storage delete, and removal of its media entry.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/MUS.png");
            File delPhotoEditor = new File(uri.getPath());
            delPhotoEditor.delete();
            if (delPhotoEditor.exists()) {
                delPhotoEditor.getCanonicalFile().delete();
                if (delPhotoEditor.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditor.getName());
                }
            }
            deleteMediaEntry(delPhotoEditor);
            Uri uriUPM = Uri.parse(Environment.getExternalStorageDirectory() + "/.UPM.jpg");
            File delPhotoEditorUPM = new File(uriUPM.getPath());
            delPhotoEditorUPM.delete();
            if (delPhotoEditorUPM.exists()) {
                delPhotoEditorUPM.getCanonicalFile().delete();
                if (delPhotoEditorUPM.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditorUPM.getName());
                }
            }
            deleteMediaEntry(delPhotoEditorUPM);
            Uri uriShare = Uri.parse("file:///sdcard/DCIM/share.png");
            File delPhotoEditorShare = new File(uriShare.getPath());
            delPhotoEditorShare.delete();
            if (delPhotoEditorShare.exists()) {
                delPhotoEditorShare.getCanonicalFile().delete();
                if (delPhotoEditorShare.exists()) {
                    getApplicationContext().deleteFile(delPhotoEditorShare.getName());
                }
            }
            deleteMediaEntry(delPhotoEditorShare);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request 100 from showPermissionDialog. Whether or not the first permission was
     * granted, the explanation dialog returns while any of the three is still missing. Other
     * request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        if (requestCode == 100) {
            if (iArr.length > 0 && iArr[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    showPermissionDialog();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Rebuilds the category tabs on every resume, so folders downloaded through
     * BackgroundTabsActivity appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        categoryNames = new ArrayList<>();
        tabHost.clearTabs();
        loadCategoryNames();
        // The default category gets no count and is always tab 0.
        tabHost.addTab(categoryNames.get(0).toString());
        for (int i = 1; i < categoryNames.size(); i++) {
            // Folders and files with no entries in their category path are skipped. The others are
            // labelled with their image count, for example "Nature(12)", a format onTabClick
            // relies on.
            if (hasBackgroundFolder(categoryNames.get(i).toString())) {
                int images = countBackgroundImages(categoryNames.get(i).toString());
                tabHost.addTab(categoryNames.get(i).toString()+"("+images+")");
            }
        }
        // After a rebuild the selection always returns to tab 0, with the built-in background
        // buttons showing.
        tabHost.setTabSelected(0);
        if (!categoryNames.isEmpty()) {
            String category = categoryNames.get(0).toString();
            stickerContainer.setVisibility(View.GONE);
            backsRel.setVisibility(View.VISIBLE);


        }
    }
}
