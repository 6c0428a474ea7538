/*
 * Robolectric tests of MainActivity's editing flow: photo layers added through the gallery and
 * crop screens, erasing with the brush, undo and redo, deleting and clearing layers, the layers
 * panel, handing the composed image to PhotoEditor, the permission and exit dialogs, and the
 * tutorial steps. Each test starts a fresh MainActivity with start() or startWithoutPermissions().
 * These reset the statics the screen keeps across launches and store the tutorial step in the
 * default preferences. Touches go through the activity window at screen coordinates. Every helper
 * idles the main looper afterwards, so posted work has run before assertions. addLayer() and the
 * touch helpers need start() first, since they use its activity.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityEditingTest {

    /**
     * Set by startWithoutPermissions; every view helper reads from it.
     */
    private MainActivity activity;

    /**
     * These are the permissions the launcher asks for. The permission dialog test expects this
     * exact array and order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the launcher as a fresh process does, at the given tutorial step, with the permissions granted. */
    private void start(int tutStep) {
        // Granted before the activity is built, so setup finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        startWithoutPermissions(tutStep);
    }

    private void startWithoutPermissions(int tutStep) {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity keeps these in statics, which outlive one test in the same process.
        // Resetting them gives each launch a fresh screen.
        MainActivity.brushTarget = null;
        MainActivity.adjustVisible = MainActivity.tabsVisible = true;
        // Mounted external storage lets addLayer write the picked image there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit() writes synchronously, so the step is stored before the activity reads it at
        // setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tut", tutStep).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RelativeLayout canvas() {
        return (RelativeLayout) view(R.id.rel1);
    }

    /** Photo, Gallery, the picked image, Done on the crop screen: returns the new layer's visible view. */
    private MaskPaintView addLayer(int color) throws Exception {
        view(R.id.camgal).performClick();
        // The Photo button opens a dialog, and its gal button starts the pick intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A 200x100 image of one colour, saved as PNG so its colours stay exact.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file URI as the pick result makes MainActivity start the crop screen next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // Done on the crop screen, uncropped, leaves the image it opened in croppedResult
        CropActivity1.croppedResult = BitmapFactory.decodeFile(crop.getStringExtra("uri"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
        // The newest layer is the last child of rel1. Its child 1 is the MaskPaintView that shows
        // and erases the image.
        RelativeLayout layer = (RelativeLayout) canvas().getChildAt(canvas().getChildCount() - 1);
        return (MaskPaintView) layer.getChildAt(1);
    }

    /** A finger on the screen at (x, y) of the view, dispatched from the window as a real touch is. */
    private void touch(View v, int action, float x, float y) {
        // getLocationOnScreen turns view-relative (x, y) into the window coordinates that
        // dispatchTouchEvent expects. The touch then reaches whichever view lies there, as a real
        // one would.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
        idle();
    }

    private void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Drags a seek bar's thumb to the given progress and lets go. */
    private void drag(int seekId, int progress) {
        SeekBar bar = (SeekBar) view(seekId);
        // The thumb of progress p sits at paddingLeft + track * p / max. Pressing at the current
        // progress grabs the thumb before moving. For example, with max 200, progress 100, track
        // 300 and padding 16, the press lands at x 166.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax(), y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + track * progress / bar.getMax(), y);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + track * progress / bar.getMax(), y);
    }

    /** A horizontal erase stroke from (x, y) to (x + 60, y) on the layer. */
    private void stroke(MaskPaintView layer, float x, float y) {
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(layer, MotionEvent.ACTION_UP, x + 60, y);
        draw(layer);                                 // the frame drawn once the finger lifts
    }

    private static Bitmap draw(View v) {
        // Renders the view at its laid-out size by running its draw, as a frame would.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot;
    }

    /** The alpha of the layer's own image at (x, y), after it has drawn itself. */
    private static int alphaAt(MaskPaintView layer, int x, int y) {
        draw(layer);
        // Reads the layer drawable's own bitmap, not the rendered shot, so the erase is checked in
        // the image's pixels.
        return Color.alpha(((BitmapDrawable) layer.getDrawable()).getBitmap().getPixel(x, y));
    }

    /** Which of the points (x, y) of the layer are erased: "x" erased, "-" kept. */
    private static String erased(MaskPaintView layer, int x, int... ys) {
        StringBuilder marks = new StringBuilder();
        for (int y : ys)
            marks.append(alphaAt(layer, x, y) < 20 ? 'x' : '-');
        return marks.toString();
    }

    /**
     * These are the toolbar buttons assertStep checks. Each step enables only those it names.
     */
    private static final int[] BUTTONS = {R.id.backs, R.id.camgal, R.id.opacity, R.id.btn_clear,
            R.id.startover, R.id.delete, R.id.done};

    /** The saved step, its hint shown, and only the given buttons enabled. */
    private void assertStep(int step, int hint, Integer... enabled) {
        // The step is read back from the preferences, so this also checks that it was saved.
        assertEquals(step, MainActivity.prefs.getInt("tut", 0));
        assertEquals(View.VISIBLE, view(hint).getVisibility());
        for (int id : BUTTONS)
            assertEquals(Arrays.asList(enabled).contains(id), view(id).isEnabled());
    }

    @Test
    public void eraseStrokesFollowTheBrushSeeksWithRingPreview() throws Exception {
        start(5);
        MaskPaintView layer = addLayer(Color.BLUE);
        tap(layer);
        view(R.id.btn_clear).performClick();
        assertEquals(View.VISIBLE, view(R.id.clear_rel).getVisibility());
        drag(R.id.clear_seek, 14);                // 14 dp brush: 28 px across
        drag(R.id.blurmask_seek, 20);             // 20 % soft edge
        drag(R.id.offset_seek, 141);              // about 31 dp above the finger, as near as the short seek gets
        assertEquals(14, MainActivity.clearSeek.getProgress());

        // x lies 30 px left of centre, so the 60 px stroke passes the centre at x + 30. top is the
        // brush centre's y, offset - 110 px above the finger, so progress 141 puts it 31 px above
        // y.
        int x = layer.getWidth() / 2 - 30, y = layer.getHeight() / 2 + 15, top = y - (MainActivity.offsetSeek.getProgress() - 110);
        // The alpha under the finger before any erase. It is compared after the stroke to show
        // that only the offset point was erased.
        int finger = alphaAt(layer, x + 30, y);
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        // The ring around the brush: 14 px radius, 3 px feather either side (outer green, inner red)
        BrushView brush = (BrushView) view(R.id.brushView);
        int[] at = new int[2], brushAt = new int[2];
        layer.getLocationOnScreen(at);
        brush.getLocationOnScreen(brushAt);
        Bitmap ring = draw(brush);
        // The layer point (x, top) mapped into the brush view's own coordinates, where the ring is
        // centred.
        int cx = at[0] - brushAt[0] + x, cy = at[1] - brushAt[1] + top;
        // OR-ing in full alpha compares colour only, since the feathered ring is partly
        // transparent. 17 px up is radius 14 plus a 3 px feather, and 11 px is 14 minus 3.
        assertEquals(Color.GREEN, ring.getPixel(cx, cy - 17) | 0xFF000000);
        assertEquals(Color.RED, ring.getPixel(cx, cy - 11) | 0xFF000000);
        touch(layer, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(layer, MotionEvent.ACTION_UP, x + 60, y);
        // Once the finger lifts, the ring is no longer drawn.
        assertEquals(0, Color.alpha(draw(brush).getPixel(cx, cy - 17)));

        assertTrue(alphaAt(layer, x + 30, top) < 20);         // erased under the brush
        assertEquals(finger, alphaAt(layer, x + 30, y));      // beyond it, under the finger
    }

    @Test
    public void undoAndRedoStepThroughTheStrokeHistory() throws Exception {
        start(5);
        MaskPaintView layer = addLayer(Color.BLUE);
        tap(layer);
        view(R.id.btn_clear).performClick();
        // a and b lie 45 px either side of centre, so each stroke can be read on its own.
        int x = layer.getWidth() / 2 - 30, y = layer.getHeight() / 2, a = y - 45, b = y + 45;
        stroke(layer, x, a);
        stroke(layer, x, b);
        assertEquals("xx", erased(layer, x + 30, a, b));
        for (int i = 0; i < 3; i++)                  // one more undo than there are strokes
            view(R.id.undo).performClick();
        // Both strokes are undone. The extra undo, with an empty history, changes nothing.
        assertEquals("--", erased(layer, x + 30, a, b));
        view(R.id.redo).performClick();
        // Redo restores only the first stroke.
        assertEquals("x-", erased(layer, x + 30, a, b));
        stroke(layer, x, y);                         // a new stroke drops the undone one
        // The new stroke at y left nothing to redo, so b stays kept.
        view(R.id.redo).performClick();
        assertEquals("x-x", erased(layer, x + 30, a, b, y));
        view(R.id.undo).performClick();
        // Undo removes only the newest stroke, the one at y.
        assertEquals("x--", erased(layer, x + 30, a, b, y));
    }

    @Test
    public void deleteRemovesTheSelectedLayerAndStartOverClearsAllAfterConfirming() throws Exception {
        start(5);
        view(R.id.backs).performClick();
        view(R.id.b1).performClick();
        MaskPaintView kept = addLayer(Color.BLUE);
        // Tapping the green layer selects it, which shows Delete.
        tap(addLayer(Color.GREEN));
        assertEquals(View.VISIBLE, view(R.id.delete).getVisibility());
        view(R.id.delete).performClick();
        // Only the blue layer remains, as the single child of rel1.
        assertEquals(1, canvas().getChildCount());
        assertSame(kept.getParent(), canvas().getChildAt(0));
        // With no selection left, Delete is invisible again.
        assertEquals(View.INVISIBLE, view(R.id.delete).getVisibility());

        view(R.id.startover).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.startover_alert),
                ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        // No closes the dialog and keeps the layer.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, canvas().getChildCount());
        view(R.id.startover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(0, canvas().getChildCount());
        // Start over also drops the background: the image view's drawable holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void layersPanelListsLayersBringsOneToFrontAndCloses() throws Exception {
        start(5);
        MaskPaintView back = addLayer(Color.BLUE);
        MaskPaintView front = addLayer(Color.GREEN);
        view(R.id.btn_layControls).performClick();
        // The panel opens with a delay or animation. Advancing the main looper 300 ms lets it
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, view(R.id.lay_container).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_layControls).getVisibility());
        ListView list = (ListView) view(R.id.sidebar_list);
        // The list has one row per layer.
        assertEquals(2, list.getChildCount());
        // Row 0 shows the front layer's own bitmap, so the list runs from front to back.
        assertSame(((BitmapDrawable) front.getDrawable()).getBitmap(),
                ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap());
        // Tapping the back layer's row brings it to the front. It becomes child 1 of 2, the last
        // one drawn.
        tap(list.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(back.getParent(), canvas().getChildAt(1));
        view(R.id.sidebar_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, view(R.id.lay_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_layControls).getVisibility());
    }

    @Test
    public void doneHandsTheComposedImageToTheEditor() throws Exception {
        start(5);
        view(R.id.backs).performClick();
        view(R.id.b1).performClick();
        addLayer(Color.BLUE);
        view(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditor.class.getName(), next.getComponent().getClassName());
        // The started intent is PhotoEditor with ACTION_MAIN, and the composed image waits in
        // MainActivity.editorBitmap.
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        // The middle shows the layer at alpha 125 over the background
        Bitmap back = BitmapFactory.decodeResource(activity.getResources(), R.drawable.b1);
        int under = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
        Bitmap composed = MainActivity.editorBitmap;
        int mixed = composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2);
        // The layer is drawn at alpha 125, so each channel mixes as (under * 130 + layer * 125) /
        // 255. The blue layer adds 255 on blue and 0 on red. For example, an under-blue of 100
        // gives (13000 + 31875) / 255, about 176. A delta of 3 allows for rounding.
        assertEquals((Color.blue(under) * 130 + 255 * 125) / 255f, Color.blue(mixed), 3);
        assertEquals(Color.red(under) * 130 / 255f, Color.red(mixed), 3);
    }

    @Test
    public void permissionDialogAsksPrivacyOpensTheBrowserAndBackAsksBeforeExiting() {
        // Without permissions the launcher shows its own dialog first. Its OK requests all three
        // permissions with request code 100.
        startWithoutPermissions(5);
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(permission.isShowing());

        view(R.id.privacy_policy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The privacy policy opens through a VIEW intent with an https URI.
        assertEquals("https", browser.getData().getScheme());

        // Back asks before leaving, and No keeps the activity running.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        SecurityManager system = System.getSecurityManager();
        // Yes ends the process through System.exit. A manager whose checkExit throws turns that
        // into an exception the test can catch. checkPermission allows everything else, including
        // restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            fail("yes did not exit");
        } catch (SecurityException e) {
            // The message carries the status that Yes passed to exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when the test fails, so the override does not
            // reach later tests.
            System.setSecurityManager(system);
        }
    }

    @Test
    public void tutorialLeadsFromBackgroundToFirstEraseStroke() throws Exception {
        start(0);
        // Step 0 shows the clickback hint, and only the Backgrounds button is enabled.
        assertStep(0, R.id.clickback, R.id.backs);
        view(R.id.backs).performClick();
        view(R.id.b1).performClick();
        // Choosing a background moves the tutorial to step 1.
        assertStep(1, R.id.clickphoto, R.id.camgal);
        MaskPaintView layer = addLayer(Color.BLUE);
        assertStep(2, R.id.clickadjust, R.id.opacity, R.id.btn_clear);
        // Adjust without a selected layer only shows the selectim toast and the hint pointing at
        // the photo.
        view(R.id.opacity).performClick();
        assertEquals(activity.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.clickonphoto).getVisibility());
        tap(layer);
        assertStep(3, R.id.clickseek, R.id.opacity, R.id.btn_clear);
        // Moving the opacity seek moves the tutorial to step 4.
        drag(R.id.seek, 60);
        assertStep(4, R.id.clickclear, R.id.btn_clear);
        view(R.id.btn_clear).performClick();
        // Opening the eraser keeps step 4 but disables every toolbar button.
        assertStep(4, R.id.touchtoclear);
        stroke(layer, layer.getWidth() / 2 - 30, layer.getHeight() / 2);
        // The first stroke ends the guided steps at 5, with the start-over and delete hints shown.
        assertStep(5, R.id.clickdone);
        assertEquals(View.VISIBLE, view(R.id.clickstartover).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.clickdelete).getVisibility());
        tap(view(R.id.tutrel));
        // Tapping the overlay hides it and enables every toolbar button. The second overlay,
        // tutrel1, hides on its own tap.
        assertStep(5, R.id.clickphoto1, BUTTONS[0], BUTTONS[1], BUTTONS[2], BUTTONS[3], BUTTONS[4], BUTTONS[5], BUTTONS[6]);
        assertEquals(View.GONE, view(R.id.tutrel).getVisibility());
        tap(view(R.id.tutrel1));
        assertEquals(View.GONE, view(R.id.tutrel1).getVisibility());
    }

    @Test
    public void tutorialStepsMoveOnlyFromTheirOwnStepAndResumeAfterARestart() throws Exception {
        // Starting from a stored step 1 resumes the tutorial as after a restart.
        start(1);
        assertStep(1, R.id.clickphoto, R.id.camgal);
        MaskPaintView layer = addLayer(Color.BLUE);
        tap(layer);
        // The new layer saved step 2, and tapping it from step 2 saves step 3.
        assertStep(3, R.id.clickseek, R.id.opacity, R.id.btn_clear);
        view(R.id.btn_clear).performClick();
        stroke(layer, layer.getWidth() / 2 - 30, layer.getHeight() / 2);
        assertStep(3, R.id.clickseek, R.id.opacity, R.id.btn_clear);    // a stroke before step 4 ends nothing
        view(R.id.btn_clear).performClick();
        tap(layer);
        drag(R.id.sideblur_seek, 5);                                   // the edge softness seek moves on too
        assertStep(4, R.id.clickclear, R.id.btn_clear);
    }
}
