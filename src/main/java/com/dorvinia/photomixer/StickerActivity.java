/*
 * Lets the user place sticker images on top of a photo and then write the combined picture back
 * for the rest of the editor. onCreate reads the static PhotoEditor.sourceBitmap, scales it to the
 * screen and sizes the content container to match. The sticker buttons call addSticker, which
 * appends a StickerView to stickerLayout, makes it the active view and bumps selectedIndex. The
 * remove button pops stickers in reverse order of adding, driven by that counter. The StickerView
 * touch callbacks and the alpha seek bar share activeView, and the done button snapshots the
 * container into PhotoEditor.sourceBitmap before closing.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvinia.demo.view.ComponentInfo;
import com.dorvinia.demo.view.StickerView;

/**
 * Implements StickerView.TouchEventListener because addSticker registers this activity on every
 * sticker it creates. A touch on a sticker therefore arrives in onTouchDown, which moves the
 * selection and syncs the alpha seek bar. The fields below are all assigned in onCreate, so
 * addSticker and the listeners depend on onCreate having run first.
 */
public class StickerActivity extends Activity implements StickerView.TouchEventListener {

    // Index of the most recently added sticker inside stickerLayout, -1 when none
    int selectedIndex = -1;

    /**
     * The view whose transparency the alpha seek bar edits. addSticker sets it to the newly
     * created sticker and onTouchDown sets it to the touched view. It stays null until either
     * happens, and a null value fails the instanceof checks, so seek bar moves before the first
     * sticker change nothing.
     */
    private View activeView = null;

    /**
     * Every sticker button is looked up in onCreate by the id stN and given a click listener that
     * adds drawable stN, where N matches the field's number. doneButton captures the result and
     * removeButton pops the newest sticker.
     */
    Button doneButton, removeButton, stickerButton1, stickerButton2, stickerButton3, stickerButton4, stickerButton5, stickerButton6,
            stickerButton7, stickerButton8, stickerButton9, stickerButton10, stickerButton11, stickerButton12,
            stickerButton13, stickerButton14, stickerButton15, stickerButton16, stickerButton17, stickerButton18,
            stickerButton19, stickerButton20, stickerButton21, stickerButton22, stickerButton23, stickerButton24,
            stickerButton25, stickerButton26, stickerButton27, stickerButton28, stickerButton29, stickerButton30,
            stickerButton31, stickerButton32, stickerButton33, stickerButton34, stickerButton35, stickerButton36,
            stickerButton37, stickerButton38, stickerButton39, stickerButton40, stickerButton41, stickerButton42,
            stickerButton43, stickerButton44, stickerButton45, stickerButton46, stickerButton47, stickerButton48,
            stickerButton49, stickerButton50, stickerButton51, stickerButton52, stickerButton53, stickerButton54,
            stickerButton55, stickerButton56, stickerButton57, stickerButton58, stickerButton59, stickerButton60,
            stickerButton61, stickerButton62, stickerButton63, stickerButton64, stickerButton65, stickerButton66,
            stickerButton67, stickerButton68, stickerButton69, stickerButton70, stickerButton71, stickerButton72,
            stickerButton73, stickerButton74, stickerButton75, stickerButton76, stickerButton77, stickerButton78,
            stickerButton79, stickerButton80, stickerButton81, stickerButton82, stickerButton83, stickerButton84,
            stickerButton85, stickerButton86, stickerButton87, stickerButton88, stickerButton89, stickerButton90,
            stickerButton91, stickerButton92, stickerButton93, stickerButton94, stickerButton95, stickerButton96,
            stickerButton97, stickerButton98, stickerButton99, stickerButton100, stickerButton101, stickerButton102,
            stickerButton103, stickerButton104, stickerButton105, stickerButton106, stickerButton107, stickerButton108,
            stickerButton109, stickerButton110, stickerButton111, stickerButton112, stickerButton113, stickerButton114,
            stickerButton115, stickerButton116, stickerButton117, stickerButton118, stickerButton119, stickerButton120,
            stickerButton121, stickerButton122, stickerButton123, stickerButton124, stickerButton125, stickerButton126,
            stickerButton127, stickerButton128, stickerButton129, stickerButton130, stickerButton131, stickerButton132,
            stickerButton133, stickerButton134, stickerButton135, stickerButton136, stickerButton137, stickerButton138,
            stickerButton139, stickerButton140, stickerButton141, stickerButton142, stickerButton143, stickerButton144,
            stickerButton145;

    /**
     * contentLayout is resized to the bitmap and is the view that gets captured on done.
     * stickerLayout holds the StickerViews, and its child positions are what selectedIndex counts.
     * footerLayout slides in with the bottom_up animation.
     */
    RelativeLayout footerLayout, contentLayout, stickerLayout;
    /**
     * Shows the screen title, drawn with the typeface loaded from assets in onCreate.
     */
    TextView headerText;

    /**
     * Loaded once in onCreate and started on the footer so that the footer slides up when the
     * screen opens.
     */
    Animation bottomUpAnimation;
    /**
     * The source photo after ImageUtils.resizeBitmap has fitted it to the screen. Its width and
     * height set the size of contentLayout and the centre point used by addSticker, so it must be
     * set before any sticker is added.
     */
    Bitmap bitmap;
    /**
     * Created from the Aspergit.otf asset and applied to headerText only.
     */
    Typeface typeface;
    /**
     * Displays the bitmap. A touch on it clears the sticker selection and hides the alpha
     * controls.
     */
    ImageView imageView;

    /**
     * Holds the alpha seek bar. It is made visible only in onTouchDown when a StickerView is
     * active. A touch on the image, onDismiss and the done button set it to GONE again.
     */
    private LinearLayout seekbarContainer;
    /**
     * Its progress is forwarded to the active StickerView through setAlphaProg. It is also set
     * from getAlphaProg whenever a sticker becomes active, so the bar always starts from that
     * sticker's own value.
     */
    private SeekBar alphaSeekBar;

    /**
     * Banner view found in onCreate. It is loaded there only when the isAdsDisabled preference is
     * false, and onResume hides it when the preference is true.
     */
    AdView adView;
    /**
     * The application's default preferences, read for the isAdsDisabled flag in both onCreate and
     * onResume. onResume relies on this field having been assigned in onCreate.
     */
    SharedPreferences sharedPreferences;

    /**
     * Creates one sticker with drawable imageID, centred on the bitmap, and makes it the active
     * view. It does not touch selectedIndex; every caller increments that itself after this
     * returns. It needs bitmap, stickerLayout, removeButton and alphaSeekBar from onCreate.
     */
    private void addSticker(int imageID) {
        // Clears the border on every existing sticker first, so the earlier selection highlight is
        // gone when the new sticker takes over as the active view.
        deselectAll();
        // A new ComponentInfo per call, so each sticker carries its own position, size, rotation
        // and drawable.
        ComponentInfo componentInfo = new ComponentInfo();
        // The sticker is centred on the bitmap: half the bitmap size minus half the 140 dp sticker
        // size. For a 1000 x 800 px bitmap and 70 dp = 140 px, the sticker sits at (360, 260). The
        // width and height use integer division, so an odd bitmap size loses half a pixel.
        componentInfo.setPosX(bitmap.getWidth() / 2 - ImageUtils.dpToPx(StickerActivity.this, 70));
        componentInfo.setPosY(bitmap.getHeight() / 2 - ImageUtils.dpToPx(StickerActivity.this, 70));
        // The width and height are converted from dp with ImageUtils. This keeps a sticker the
        // same physical size on every screen density, while its position is given in bitmap
        // pixels.
        componentInfo.setWidth(ImageUtils.dpToPx(StickerActivity.this, 140));
        // The height uses the same 140 dp as the width, so every new sticker starts as a square.
        // With 70 dp = 140 px as in the example above, that is a 280 x 280 px box whose top-left
        // corner is 140 px up and left of the bitmap centre.
        componentInfo.setHeight(ImageUtils.dpToPx(StickerActivity.this, 140));
        // New stickers start unrotated.
        componentInfo.setRotation(0.0F);
        // The drawable id chosen by the button that was pressed; it is the only value that differs
        // between stickers created by different buttons.
        componentInfo.setResId(imageID);
        // Tags the component with the literal type "STICKER".
        componentInfo.setComponentType("STICKER");
        // The activity is passed as the context of the new view.
        StickerView component = new StickerView(StickerActivity.this);
        // The info is attached before the view is added to the layout, so the view already has its
        // geometry when it joins stickerLayout.
        component.setComponentInfo(componentInfo);
        // addView without an index appends, so the new sticker becomes the last child and is drawn
        // above the earlier ones. With no other children, the Nth sticker added sits at index N-1,
        // the value selectedIndex reaches after the caller increments it.
        stickerLayout.addView(component);
        // The remove button becomes visible as soon as one sticker exists. It is hidden again only
        // when a removal takes the child at index 0.
        removeButton.setVisibility(View.VISIBLE);
        // Registers this activity so that touches on the new sticker reach onTouchDown, onTouchUp,
        // onDeleteView and onDismiss.
        component.setTouchEventListener(this);
        // The new sticker becomes active without a touch, so the seek bar edits it straight away.
        activeView = component;
        // setProgress fires onProgressChanged when the value changes. Because activeView was set
        // on the line before, that callback writes the value to the new sticker rather than to the
        // previously active one.
        alphaSeekBar.setProgress(((StickerView) activeView).getAlphaProg());
    }

    /**
     * Hides the border of every StickerView child of stickerLayout and clears the background of
     * sticker_rel. Children of other types are skipped, and an empty layout just skips the loop.
     * It is called from addSticker, the image touch handler, onTouchDown and the done button.
     */
    public void deselectAll() {
        // The count is read once. This is enough because the loop only changes borders and never
        // adds or removes children.
        int childCount = stickerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerLayout.getChildAt(i);
            // Only StickerView has setBorderVisibility, so the cast is guarded to avoid a
            // ClassCastException on any other child.
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(false);
            }
        }
        // sticker_rel is the id stickerLayout was found by in onCreate, so this clears the
        // background of that same layout.
        findViewById(R.id.sticker_rel).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds the screen in a fixed order. It inflates the layout, finds the views and wires the
     * seek bar, then finds the sticker buttons, starts the footer animation and sets the font.
     * After that it loads and scales the bitmap, and finally attaches the touch and click
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflates activity_sticker. Every findViewById below depends on this call having run
        // first.
        setContentView(R.layout.activity_sticker);

        adView = (AdView) findViewById(R.id.adView);
        // Uses the application's default preferences, the same store onResume reads.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An absent key counts as false, so ads are requested unless isAdsDisabled was stored as
        // true. The view is set to GONE right after loadAd in this branch; with the flag true,
        // neither the request nor this call happens here.
        if (sharedPreferences.getBoolean("isAdsDisabled", false) == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);
        }

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);

        // The view that wraps the image and the stickers. It is resized to the bitmap below and
        // captured by the done button.
        contentLayout = (RelativeLayout) findViewById(R.id.rel);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        // The footer starts INVISIBLE and is made visible again later in onCreate, right before
        // its slide-up animation starts.
        footerLayout.setVisibility(View.INVISIBLE);
        // The parent of every StickerView. removeButton removes from this layout by the index kept
        // in selectedIndex.
        stickerLayout = (RelativeLayout) findViewById(R.id.sticker_rel);

        imageView = (ImageView) findViewById(R.id.image);
        doneButton = (Button) findViewById(R.id.done);
        removeButton = (Button) findViewById(R.id.remove);
        headerText = (TextView) findViewById(R.id.headertext);


        // Hidden and shown as a whole; the bar inside it only changes the alpha value.
        seekbarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        // Only onProgressChanged acts. fromUser is not checked, so user drags and the calls to
        // setProgress in addSticker and onTouchDown both reach the active sticker.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // False when activeView is null or is a touched view that is not a StickerView; in
                // those cases the progress change is dropped.
                if (activeView instanceof StickerView) {
                    ((StickerView) activeView).setAlphaProg(progress);
                }
            }
        });


        // Each id st1 to st145 must exist in activity_sticker. If one is missing, findViewById
        // returns null and the setOnClickListener call for that field below throws a
        // NullPointerException.
        stickerButton1 = (Button) findViewById(R.id.st1);
        stickerButton2 = (Button) findViewById(R.id.st2);
        stickerButton3 = (Button) findViewById(R.id.st3);
        stickerButton4 = (Button) findViewById(R.id.st4);
        stickerButton5 = (Button) findViewById(R.id.st5);
        stickerButton6 = (Button) findViewById(R.id.st6);
        stickerButton7 = (Button) findViewById(R.id.st7);
        stickerButton8 = (Button) findViewById(R.id.st8);
        stickerButton9 = (Button) findViewById(R.id.st9);
        stickerButton10 = (Button) findViewById(R.id.st10);
        stickerButton11 = (Button) findViewById(R.id.st11);
        stickerButton12 = (Button) findViewById(R.id.st12);
        stickerButton13 = (Button) findViewById(R.id.st13);
        stickerButton14 = (Button) findViewById(R.id.st14);
        stickerButton15 = (Button) findViewById(R.id.st15);
        stickerButton16 = (Button) findViewById(R.id.st16);
        stickerButton17 = (Button) findViewById(R.id.st17);
        stickerButton18 = (Button) findViewById(R.id.st18);
        stickerButton19 = (Button) findViewById(R.id.st19);
        stickerButton20 = (Button) findViewById(R.id.st20);
        stickerButton21 = (Button) findViewById(R.id.st21);
        stickerButton22 = (Button) findViewById(R.id.st22);
        stickerButton23 = (Button) findViewById(R.id.st23);
        stickerButton24 = (Button) findViewById(R.id.st24);
        stickerButton25 = (Button) findViewById(R.id.st25);
        stickerButton26 = (Button) findViewById(R.id.st26);
        stickerButton27 = (Button) findViewById(R.id.st27);
        stickerButton28 = (Button) findViewById(R.id.st28);
        stickerButton29 = (Button) findViewById(R.id.st29);
        stickerButton30 = (Button) findViewById(R.id.st30);
        stickerButton31 = (Button) findViewById(R.id.st31);
        stickerButton32 = (Button) findViewById(R.id.st32);
        stickerButton33 = (Button) findViewById(R.id.st33);
        stickerButton34 = (Button) findViewById(R.id.st34);
        stickerButton35 = (Button) findViewById(R.id.st35);
        stickerButton36 = (Button) findViewById(R.id.st36);
        stickerButton37 = (Button) findViewById(R.id.st37);
        stickerButton38 = (Button) findViewById(R.id.st38);
        stickerButton39 = (Button) findViewById(R.id.st39);
        stickerButton40 = (Button) findViewById(R.id.st40);
        stickerButton41 = (Button) findViewById(R.id.st41);
        stickerButton42 = (Button) findViewById(R.id.st42);
        stickerButton43 = (Button) findViewById(R.id.st43);
        stickerButton44 = (Button) findViewById(R.id.st44);
        stickerButton45 = (Button) findViewById(R.id.st45);
        stickerButton46 = (Button) findViewById(R.id.st46);
        stickerButton47 = (Button) findViewById(R.id.st47);
        stickerButton48 = (Button) findViewById(R.id.st48);
        stickerButton49 = (Button) findViewById(R.id.st49);
        stickerButton50 = (Button) findViewById(R.id.st50);
        stickerButton51 = (Button) findViewById(R.id.st51);
        stickerButton52 = (Button) findViewById(R.id.st52);
        stickerButton53 = (Button) findViewById(R.id.st53);
        stickerButton54 = (Button) findViewById(R.id.st54);
        stickerButton55 = (Button) findViewById(R.id.st55);
        stickerButton56 = (Button) findViewById(R.id.st56);
        stickerButton57 = (Button) findViewById(R.id.st57);
        stickerButton58 = (Button) findViewById(R.id.st58);
        stickerButton59 = (Button) findViewById(R.id.st59);
        stickerButton60 = (Button) findViewById(R.id.st60);
        stickerButton61 = (Button) findViewById(R.id.st61);
        stickerButton62 = (Button) findViewById(R.id.st62);
        stickerButton63 = (Button) findViewById(R.id.st63);
        stickerButton64 = (Button) findViewById(R.id.st64);
        stickerButton65 = (Button) findViewById(R.id.st65);
        stickerButton66 = (Button) findViewById(R.id.st66);
        stickerButton67 = (Button) findViewById(R.id.st67);
        stickerButton68 = (Button) findViewById(R.id.st68);
        stickerButton69 = (Button) findViewById(R.id.st69);
        stickerButton70 = (Button) findViewById(R.id.st70);
        stickerButton71 = (Button) findViewById(R.id.st71);
        stickerButton72 = (Button) findViewById(R.id.st72);
        stickerButton73 = (Button) findViewById(R.id.st73);
        stickerButton74 = (Button) findViewById(R.id.st74);
        stickerButton75 = (Button) findViewById(R.id.st75);
        stickerButton76 = (Button) findViewById(R.id.st76);
        stickerButton77 = (Button) findViewById(R.id.st77);
        stickerButton78 = (Button) findViewById(R.id.st78);
        stickerButton79 = (Button) findViewById(R.id.st79);
        stickerButton80 = (Button) findViewById(R.id.st80);
        stickerButton81 = (Button) findViewById(R.id.st81);
        stickerButton82 = (Button) findViewById(R.id.st82);
        stickerButton83 = (Button) findViewById(R.id.st83);
        stickerButton84 = (Button) findViewById(R.id.st84);
        stickerButton85 = (Button) findViewById(R.id.st85);
        stickerButton86 = (Button) findViewById(R.id.st86);
        stickerButton87 = (Button) findViewById(R.id.st87);
        stickerButton88 = (Button) findViewById(R.id.st88);
        stickerButton89 = (Button) findViewById(R.id.st89);
        stickerButton90 = (Button) findViewById(R.id.st90);
        stickerButton91 = (Button) findViewById(R.id.st91);
        stickerButton92 = (Button) findViewById(R.id.st92);
        stickerButton93 = (Button) findViewById(R.id.st93);
        stickerButton94 = (Button) findViewById(R.id.st94);
        stickerButton95 = (Button) findViewById(R.id.st95);
        stickerButton96 = (Button) findViewById(R.id.st96);
        stickerButton97 = (Button) findViewById(R.id.st97);
        stickerButton98 = (Button) findViewById(R.id.st98);
        stickerButton99 = (Button) findViewById(R.id.st99);
        stickerButton100 = (Button) findViewById(R.id.st100);
        stickerButton101 = (Button) findViewById(R.id.st101);
        stickerButton102 = (Button) findViewById(R.id.st102);
        stickerButton103 = (Button) findViewById(R.id.st103);
        stickerButton104 = (Button) findViewById(R.id.st104);
        stickerButton105 = (Button) findViewById(R.id.st105);
        stickerButton106 = (Button) findViewById(R.id.st106);
        stickerButton107 = (Button) findViewById(R.id.st107);
        stickerButton108 = (Button) findViewById(R.id.st108);
        stickerButton109 = (Button) findViewById(R.id.st109);
        stickerButton110 = (Button) findViewById(R.id.st110);
        stickerButton111 = (Button) findViewById(R.id.st111);
        stickerButton112 = (Button) findViewById(R.id.st112);
        stickerButton113 = (Button) findViewById(R.id.st113);
        stickerButton114 = (Button) findViewById(R.id.st114);
        stickerButton115 = (Button) findViewById(R.id.st115);
        stickerButton116 = (Button) findViewById(R.id.st116);
        stickerButton117 = (Button) findViewById(R.id.st117);
        stickerButton118 = (Button) findViewById(R.id.st118);
        stickerButton119 = (Button) findViewById(R.id.st119);
        stickerButton120 = (Button) findViewById(R.id.st120);
        stickerButton121 = (Button) findViewById(R.id.st121);
        stickerButton122 = (Button) findViewById(R.id.st122);
        stickerButton123 = (Button) findViewById(R.id.st123);
        stickerButton124 = (Button) findViewById(R.id.st124);
        stickerButton125 = (Button) findViewById(R.id.st125);
        stickerButton126 = (Button) findViewById(R.id.st126);
        stickerButton127 = (Button) findViewById(R.id.st127);
        stickerButton128 = (Button) findViewById(R.id.st128);
        stickerButton129 = (Button) findViewById(R.id.st129);
        stickerButton130 = (Button) findViewById(R.id.st130);
        stickerButton131 = (Button) findViewById(R.id.st131);
        stickerButton132 = (Button) findViewById(R.id.st132);
        stickerButton133 = (Button) findViewById(R.id.st133);
        stickerButton134 = (Button) findViewById(R.id.st134);
        stickerButton135 = (Button) findViewById(R.id.st135);
        stickerButton136 = (Button) findViewById(R.id.st136);
        stickerButton137 = (Button) findViewById(R.id.st137);
        stickerButton138 = (Button) findViewById(R.id.st138);
        stickerButton139 = (Button) findViewById(R.id.st139);
        stickerButton140 = (Button) findViewById(R.id.st140);
        stickerButton140 = (Button) findViewById(R.id.st140);
        stickerButton141 = (Button) findViewById(R.id.st141);
        stickerButton142 = (Button) findViewById(R.id.st142);
        stickerButton143 = (Button) findViewById(R.id.st143);
        stickerButton144 = (Button) findViewById(R.id.st144);
        stickerButton145 = (Button) findViewById(R.id.st145);

        // Both animations are loaded with the application context from res/anim.
        bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        Animation bottomDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        // The footer is made visible first, because an animation started on an INVISIBLE view
        // would not be seen.
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(bottomUpAnimation);

        // createFromAsset throws a RuntimeException when the asset cannot be read. This call sits
        // before the try block, so such a failure is not caught by the handler below.
        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);

        // Everything that can fail while preparing the bitmap is inside this block. Any Exception
        // or Error, including an OutOfMemoryError while scaling, leads to the toast and finish().
        try
        {
            // Static field shared with the editor screen. The done button writes the finished
            // picture back into the same field.
            bitmap = PhotoEditor.sourceBitmap;

            // An explicit throw sends a missing bitmap through the same catch path as a failed
            // resize.
            if (bitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }
            // Without a forcal extra, 102 is subtracted from the screen height. On a 1080 x 1920
            // screen the target box is therefore 1080 x 1818, and an extra of 200 would make it
            // 1080 x 1720.
            int forCal = getIntent().getIntExtra("forcal", 102);
            // The bitmap field is replaced by the scaled result. From here on, every size and
            // position that depends on the bitmap uses these scaled dimensions.
            bitmap = ImageUtils.resizeBitmap(bitmap, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels - forCal);
            imageView.setImageBitmap(bitmap);
            // The cast assumes contentLayout's parent is a RelativeLayout. If it is not, the
            // ClassCastException lands in the catch below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // The container takes the bitmap's exact size. The snapshot taken on done then has the
            // bitmap's dimensions, and sticker positions set in bitmap pixels line up with the
            // photo.
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            contentLayout.setLayoutParams(params);
        }
        catch (Exception | Error e)
        {
            // Prints the failure to the log before telling the user.
            e.printStackTrace();
            // Shows the check_import string from resources as a short toast.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import).toString(), Toast.LENGTH_SHORT).show();
            // finish() only asks for the activity to close. The rest of onCreate still runs and
            // attaches the listeners below.
            finish();
        }

        // A press on the photo outside any sticker clears the selection and hides the alpha
        // controls.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is compared with ACTION_DOWN only, so moves and lifts fall through and
                // do nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        deselectAll();
                        seekbarContainer.setVisibility(View.GONE);
                        break;
                }
                // Returning false leaves the event unconsumed and lets the ImageView's own
                // handling run.
                return false;
            }
        });

        // Every sticker listener first adds the sticker and then increments the counter. The first
        // press moves selectedIndex from -1 to 0, the index of the first child in an otherwise
        // empty stickerLayout.
        stickerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st1);
                // The increment comes after addSticker, so while addSticker runs, selectedIndex
                // still holds the index of the previous newest sticker.
                selectedIndex++;
            }
        });

        // A second press, on any button, takes selectedIndex from 0 to 1, matching the second
        // child appended by addView.
        stickerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st2);
                selectedIndex++;
            }
        });

        // Pressing the same button twice adds two independent stickers with the same drawable,
        // each with its own ComponentInfo, and advances selectedIndex twice.
        stickerButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st3);
                selectedIndex++;
            }
        });

        stickerButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st4);
                selectedIndex++;
            }
        });

        stickerButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st5);
                selectedIndex++;
            }
        });

        stickerButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st6);
                selectedIndex++;
            }
        });

        stickerButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st7);
                selectedIndex++;
            }
        });

        stickerButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st8);
                selectedIndex++;
            }
        });

        stickerButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st9);
                selectedIndex++;
            }
        });

        stickerButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st10);
                selectedIndex++;
            }
        });

        stickerButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st11);
                selectedIndex++;
            }
        });

        stickerButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st12);
                selectedIndex++;
            }
        });
        stickerButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st13);
                selectedIndex++;
            }
        });

        stickerButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st14);
                selectedIndex++;
            }
        });

        stickerButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st15);
                selectedIndex++;
            }
        });

        stickerButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st16);
                selectedIndex++;
            }
        });

        stickerButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st17);
                selectedIndex++;
            }
        });

        stickerButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st18);
                selectedIndex++;
            }
        });

        stickerButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st19);
                selectedIndex++;
            }
        });

        stickerButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st20);
                selectedIndex++;
            }
        });

        stickerButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st21);
                selectedIndex++;
            }
        });

        stickerButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st22);
                selectedIndex++;
            }
        });

        stickerButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st23);
                selectedIndex++;
            }
        });
        stickerButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st24);
                selectedIndex++;
            }
        });

        stickerButton25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st25);
                selectedIndex++;
            }
        });

        stickerButton26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st26);
                selectedIndex++;
            }
        });

        stickerButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st27);
                selectedIndex++;
            }
        });

        stickerButton28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st28);
                selectedIndex++;
            }
        });

        stickerButton29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st29);
                selectedIndex++;
            }
        });

        stickerButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st30);
                selectedIndex++;
            }
        });

        stickerButton31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st31);
                selectedIndex++;
            }
        });

        stickerButton32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st32);
                selectedIndex++;
            }
        });

        stickerButton33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st33);
                selectedIndex++;
            }
        });

        stickerButton34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st34);
                selectedIndex++;
            }
        });

        stickerButton35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st35);
                selectedIndex++;
            }
        });

        stickerButton36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st36);
                selectedIndex++;
            }
        });

        stickerButton37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st37);
                selectedIndex++;
            }
        });

        stickerButton38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st38);
                selectedIndex++;
            }
        });

        stickerButton39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st39);
                selectedIndex++;
            }
        });

        stickerButton40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st40);
                selectedIndex++;
            }
        });
        stickerButton41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st41);
                selectedIndex++;
            }
        });

        stickerButton42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st42);
                selectedIndex++;
            }
        });

        stickerButton43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st43);
                selectedIndex++;
            }
        });

        stickerButton44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st44);
                selectedIndex++;
            }
        });

        stickerButton45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st45);
                selectedIndex++;
            }
        });

        stickerButton46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st46);
                selectedIndex++;
            }
        });

        stickerButton47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st47);
                selectedIndex++;
            }
        });

        stickerButton48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st48);
                selectedIndex++;
            }
        });

        stickerButton49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st49);
                selectedIndex++;
            }
        });

        stickerButton50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st50);
                selectedIndex++;
            }
        });

        stickerButton51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st51);
                selectedIndex++;
            }
        });

        stickerButton52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st52);
                selectedIndex++;
            }
        });

        stickerButton53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st53);
                selectedIndex++;
            }
        });
        stickerButton54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st54);
                selectedIndex++;
            }
        });

        stickerButton55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st55);
                selectedIndex++;
            }
        });

        stickerButton56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st56);
                selectedIndex++;
            }
        });

        stickerButton57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st57);
                selectedIndex++;
            }
        });

        stickerButton58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st58);
                selectedIndex++;
            }
        });

        stickerButton59.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st59);
                selectedIndex++;
            }
        });

        stickerButton60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st60);
                selectedIndex++;
            }
        });

        stickerButton61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st61);
                selectedIndex++;
            }
        });

        stickerButton62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st62);
                selectedIndex++;
            }
        });

        stickerButton63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st63);
                selectedIndex++;
            }
        });

        stickerButton64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st64);
                selectedIndex++;
            }
        });

        stickerButton65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st65);
                selectedIndex++;
            }
        });

        stickerButton66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st66);
                selectedIndex++;
            }
        });

        stickerButton67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st67);
                selectedIndex++;
            }
        });

        stickerButton68.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st68);
                selectedIndex++;
            }
        });

        stickerButton69.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st69);
                selectedIndex++;
            }
        });

        stickerButton70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st70);
                selectedIndex++;
            }
        });

        stickerButton71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st71);
                selectedIndex++;
            }
        });

        stickerButton72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st72);
                selectedIndex++;
            }
        });

        stickerButton73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st73);
                selectedIndex++;
            }
        });

        stickerButton74.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st74);
                selectedIndex++;
            }
        });

        stickerButton75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st75);
                selectedIndex++;
            }
        });

        stickerButton76.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st76);
                selectedIndex++;
            }
        });

        stickerButton77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st77);
                selectedIndex++;
            }
        });

        stickerButton78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st78);
                selectedIndex++;
            }
        });

        stickerButton79.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st79);
                selectedIndex++;
            }
        });

        stickerButton80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st80);
                selectedIndex++;
            }
        });

        stickerButton81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st81);
                selectedIndex++;
            }
        });

        stickerButton82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st82);
                selectedIndex++;
            }
        });

        stickerButton83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st83);
                selectedIndex++;
            }
        });

        stickerButton84.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st84);
                selectedIndex++;
            }
        });

        stickerButton85.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st85);
                selectedIndex++;
            }
        });

        stickerButton86.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st86);
                selectedIndex++;
            }
        });

        stickerButton87.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st87);
                selectedIndex++;
            }
        });

        stickerButton88.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st88);
                selectedIndex++;
            }
        });

        stickerButton89.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st89);
                selectedIndex++;
            }
        });

        stickerButton90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st90);
                selectedIndex++;
            }
        });

        stickerButton91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st91);
                selectedIndex++;
            }
        });

        stickerButton92.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st92);
                selectedIndex++;
            }
        });

        stickerButton93.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st93);
                selectedIndex++;
            }
        });

        stickerButton94.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st94);
                selectedIndex++;
            }
        });

        stickerButton95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st95);
                selectedIndex++;
            }
        });

        stickerButton96.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st96);
                selectedIndex++;
            }
        });

        stickerButton97.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st97);
                selectedIndex++;
            }
        });

        stickerButton98.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st98);
                selectedIndex++;
            }
        });

        stickerButton99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st99);
                selectedIndex++;
            }
        });

        // No upper limit is checked; each press appends another child and raises selectedIndex by
        // one, whatever the count so far.
        stickerButton100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st100);
                selectedIndex++;
            }
        });

        stickerButton101.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st101);
                selectedIndex++;
            }
        });

        stickerButton102.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st102);
                selectedIndex++;
            }
        });

        stickerButton103.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st103);
                selectedIndex++;
            }
        });

        stickerButton104.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st104);
                selectedIndex++;
            }
        });

        stickerButton105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st105);
                selectedIndex++;
            }
        });
        stickerButton106.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st106);
                selectedIndex++;
            }
        });

        stickerButton107.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st107);
                selectedIndex++;
            }
        });

        stickerButton108.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st108);
                selectedIndex++;
            }
        });

        stickerButton109.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st109);
                selectedIndex++;
            }
        });

        stickerButton110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st110);
                selectedIndex++;
            }
        });

        stickerButton111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st111);
                selectedIndex++;
            }
        });

        stickerButton112.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st112);
                selectedIndex++;
            }
        });

        stickerButton113.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st113);
                selectedIndex++;
            }
        });

        stickerButton114.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st114);
                selectedIndex++;
            }
        });

        stickerButton115.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st115);
                selectedIndex++;
            }
        });

        stickerButton116.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st116);
                selectedIndex++;
            }
        });

        stickerButton117.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st117);
                selectedIndex++;
            }
        });
        stickerButton118.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st118);
                selectedIndex++;
            }
        });

        stickerButton119.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st119);
                selectedIndex++;
            }
        });

        stickerButton120.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st120);
                selectedIndex++;
            }
        });

        stickerButton121.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st121);
                selectedIndex++;
            }
        });

        stickerButton122.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st122);
                selectedIndex++;
            }
        });

        stickerButton123.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st123);
                selectedIndex++;
            }
        });

        stickerButton124.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st124);
                selectedIndex++;
            }
        });

        stickerButton125.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st125);
                selectedIndex++;
            }
        });

        stickerButton126.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st126);
                selectedIndex++;
            }
        });

        stickerButton127.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st127);
                selectedIndex++;
            }
        });

        stickerButton128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st128);
                selectedIndex++;
            }
        });

        stickerButton129.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st129);
                selectedIndex++;
            }
        });

        stickerButton130.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st130);
                selectedIndex++;
            }
        });

        stickerButton131.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st131);
                selectedIndex++;
            }
        });

        stickerButton132.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st132);
                selectedIndex++;
            }
        });

        stickerButton133.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st133);
                selectedIndex++;
            }
        });

        stickerButton134.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st134);
                selectedIndex++;
            }
        });

        stickerButton135.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st135);
                selectedIndex++;
            }
        });

        stickerButton136.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st136);
                selectedIndex++;
            }
        });

        stickerButton137.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st137);
                selectedIndex++;
            }
        });
        stickerButton138.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st138);
                selectedIndex++;
            }
        });

        stickerButton139.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st139);
                selectedIndex++;
            }
        });

        stickerButton140.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st140);
                selectedIndex++;
            }
        });

        stickerButton141.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st141);
                selectedIndex++;
            }
        });

        stickerButton142.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st142);
                selectedIndex++;
            }
        });

        stickerButton143.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st143);
                selectedIndex++;
            }
        });

        stickerButton144.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st144);
                selectedIndex++;
            }
        });

        // The last sticker button follows the same add-then-increment pattern as the first, with
        // drawable st145.
        stickerButton145.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSticker(R.drawable.st145);
                selectedIndex++;
            }
        });

        // Removes stickers in reverse order of adding. With three stickers, selectedIndex is 2, so
        // presses remove indices 2, 1 and 0. The third press also hides the button and leaves the
        // counter at -1, and a press at -1 matches neither branch and does nothing.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A positive index leaves at least one sticker behind, so the button stays
                // visible.
                if (selectedIndex > 0) {
                    // Removal is by position in stickerLayout, whichever sticker is currently
                    // active.
                    stickerLayout.removeViewAt(selectedIndex);
                    selectedIndex--;
                } else if (selectedIndex == 0) {
                    // Removing the child at index 0 leaves no tracked children, so the remove
                    // button is hidden until the next sticker and the counter goes back to -1.
                    stickerLayout.removeViewAt(selectedIndex);
                    // Hidden because the child at index 0 was the last one the counter tracks.
                    // addSticker makes it visible again.
                    removeButton.setVisibility(View.INVISIBLE);
                    selectedIndex--;
                }

            }
        });

        // Clears the selection and the alpha controls, captures contentLayout with the photo and
        // all stickers into PhotoEditor.sourceBitmap, then closes the activity. finish() runs
        // whether or not the capture succeeded.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Borders are hidden before the capture so that selection frames do not end up
                    // in the saved picture.
                    deselectAll();
                    // The seek bar is hidden too, so the screen matches the captured state when
                    // the user returns.
                    seekbarContainer.setVisibility(View.GONE);
                    {
                        // The cache must be enabled before getDrawingCache can return the rendered
                        // view.
                        contentLayout.setDrawingCacheEnabled(true);
                        // The bitmap is built while the cache is still enabled. Disabling it on
                        // the next line destroys the cache, so the result has to be taken first.
                        PhotoEditor.sourceBitmap = Bitmap.createBitmap(contentLayout.getDrawingCache());
                        contentLayout.setDrawingCacheEnabled(false);
                    }
                } catch (Exception | Error e) {
                    // If the capture fails, PhotoEditor.sourceBitmap keeps its earlier value and
                    // the activity still closes.
                    e.printStackTrace();
                }

                finish();

            }
        });

        // Closes without writing PhotoEditor.sourceBitmap, so the stickers placed here are dropped
        // and the previous image stays in place.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

    }

    /**
     * Runs after onCreate and again each time the activity returns to the foreground. A true
     * isAdsDisabled value therefore hides the banner even if the preference changed while the
     * activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sharedPreferences.getBoolean("isAdsDisabled", false) == true) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a sticker is touched. It clears all borders and makes the touched view active if
     * it is a new one, syncing the seek bar to that view. The seek bar is shown whenever the
     * active view is a StickerView. For example, touching sticker B while A is active makes B
     * active and moves the bar to B's alpha.
     */
    @Override
    public void onTouchDown(View v) {

        // Borders are cleared on every touch, even when the touched view is already active.
        deselectAll();

        // Comparison is by reference, so touching the active sticker again skips the reassignment
        // and the seek bar update.
        if (v != activeView) {
            deselectAll();
            activeView = v;
            if (activeView instanceof StickerView) {
                // activeView is assigned first, so the onProgressChanged fired by setProgress
                // writes this value to the newly touched sticker and not to the one that was
                // active before.
                alphaSeekBar.setProgress(((StickerView) activeView).getAlphaProg());
            } else {
                // A touched view that is not a StickerView has no alpha value, so the controls are
                // hidden.
                seekbarContainer.setVisibility(View.GONE);
            }
        }

        // Checked after the switch, so the controls are shown both for a newly chosen sticker and
        // for a repeat touch on the active one.
        if (activeView instanceof StickerView) {
            seekbarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lifting a finger from a sticker changes nothing in this activity.
     */
    @Override
    public void onTouchUp(View v) {

    }

    /**
     * This activity takes no action on this callback.
     */
    @Override
    public void onDeleteView(View v, String componentType) {

    }

    /**
     * Hides only the alpha controls. activeView is left unchanged, so later seek bar changes still
     * target that view.
     */
    @Override
    public void onDismiss() {
        seekbarContainer.setVisibility(View.GONE);
    }

}
