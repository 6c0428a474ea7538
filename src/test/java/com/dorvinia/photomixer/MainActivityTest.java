/*
 * Robolectric tests of MainActivity's backgrounds, photo layers and helpers: bundled and colour
 * backgrounds, camera and gallery imports through CropActivity1, touch gestures on a layer, the
 * opacity and edge-softness seeks, downloaded categories, the edge blur, and how layers are pulled
 * back inside the photo area. start() runs before each test. It calls TestStorage.asOnDevice,
 * grants the three permissions, stores tutorial step 5, resets the statics the screen keeps, and
 * builds the activity through a controller kept for pause and resume. Started activities answer
 * through receiveResult, and cropAndReturn runs the crop screen from the very intent MainActivity
 * started. Every click and result is followed by idling the main looper.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.cropwindow.edge.Edge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {

	/**
	 * Kept so a test can pause and resume the same activity, as the downloaded-category test does
	 * after writing files.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestStorage.asOnDevice();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A user past the tutorial, on a fresh launch (the screen keeps its state in statics).
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tut", 5).commit();
		MainActivity.brushTarget = null;
		MainActivity.adjustVisible = MainActivity.tabsVisible = true;
		// Cleared so a crop result from an earlier test cannot be mistaken for this one's.
		CropActivity1.croppedResult = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
	}

	@Test
	public void bundledBackgroundIsFittedToTheScreen() {
		click(R.id.backs);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs_lay).getVisibility());
		TextView tab0 = tab(0);
		// Tab 0 is the bundled category, labelled with default_cat.
		assertEquals(main.getString(R.string.default_cat), tab0.getText().toString());
		tab0.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.backs_rel).getVisibility());

		click(R.id.b1);
		// b1 is 90x160; the screen less 2 dp by 102 dp is 358x538, so its height fills it.
		Bitmap background = shownBitmap(R.id.image);
		// The width 90 * 538 / 160 = 302.6 is truncated to 302, and the photo area rel takes the
		// same size.
		assertEquals(302 + "x" + 538, background.getWidth() + "x" + background.getHeight());
		ViewGroup.LayoutParams area = main.findViewById(R.id.rel).getLayoutParams();
		assertEquals(302 + "x" + 538, area.width + "x" + area.height);
	}

	@Test
	public void colourPickerFillsThePhotoArea() {
		click(R.id.b1);
		click(R.id.colorback);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Idled before touching, so the square has been laid out and its width is known.
		idle();
		// The top right corner of the saturation and value square is the full colour of the hue (red).
		View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
		square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, square.getWidth() - 1, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		View area = main.findViewById(R.id.rel);
		// The chosen colour becomes rel's background, rel widens to MATCH_PARENT, and the image
		// view shows no bitmap.
		assertColour(Color.RED, ((ColorDrawable) area.getBackground()).getColor());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, area.getLayoutParams().width);
		assertEquals(null, shownBitmap(R.id.image));
	}

	@Test
	public void backgroundFromCameraOrGalleryGoesThroughTheCropScreen() throws Exception {
		click(R.id.cam1);
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The background camera uses request code 4 and the gallery 3. Both come back through the
		// crop screen with code 6.
		assertEquals(4, camera.requestCode);
		takePhoto(camera, Color.BLUE);
		assertEquals(6, cropAndReturn(null));
		assertColour(Color.BLUE, shownBitmap(R.id.image).getPixel(300, 200));

		// A new import clears the capture file the camera wrote.
		File capture = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
		assertTrue(capture.exists());
		click(R.id.gal1);
		assertFalse(capture.exists());
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, gallery.requestCode);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		save(photo(Color.GREEN, 400, 300), picked);
		// A plain file URI, readable directly by path.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(6, cropAndReturn(null));
		assertColour(Color.GREEN, shownBitmap(R.id.image).getPixel(300, 200));

		// A gallery that shares its image by URI alone, with no file path.
		click(R.id.gal1);
		gallery = shadowOf(main).getNextStartedActivityForResult();
		save(photo(Color.YELLOW, 400, 300), new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png"));
		// Registers the provider under the URI's authority, so the content resolver routes the
		// shared image to it.
		Robolectric.buildContentProvider(UriOnlyGallery.class).create("com.example.gallery");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/shared.png")));
		assertEquals(6, cropAndReturn(null));
		assertColour(Color.YELLOW, shownBitmap(R.id.image).getPixel(300, 200));
	}

	/** A gallery's provider that shares the cache's images by URI, with no DATA column. */
	public static class UriOnlyGallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Answers every query with one row holding only DISPLAY_NAME, taken from the URI's
			// last segment.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Serves the cache file named by the URI's last segment, read only.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update do nothing, since the tests only read.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void photoLayerFromTheCameraIsFlippedCroppedAndCentred() throws Exception {
		click(R.id.camgal);
		ShadowDialog.getLatestDialog().findViewById(R.id.cam).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// The layer camera, reached through the Photo dialog, uses request code 2, and its crop
		// returns with code 5.
		assertEquals(2, camera.requestCode);
		takePhoto(camera, Color.BLUE);
		assertEquals(5, cropAndReturn(crop -> {
			crop.findViewById(R.id.verticalflip).performClick();
			crop.findViewById(R.id.horizontalflip).performClick();
			// Drag the left edge of the crop window to the middle of the image.
			View overlay = ((ViewGroup) crop.findViewById(R.id.cropimage)).getChildAt(1);
			// The Edge constants hold the crop window's current edges. The drag moves LEFT from
			// its place to the horizontal middle, at mid-height.
			float y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
			float middle = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
			overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, Edge.LEFT.getCoordinate(), y));
			overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, middle, y));
			overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, middle, y));
		}));
		// The photo is red in its top left quarter: after both flips, red is bottom right.
		Bitmap cropped = CropActivity1.croppedResult;
		assertColour(Color.RED, cropped.getPixel(cropped.getWidth() - 5, cropped.getHeight() - 5));
		assertColour(Color.BLUE, cropped.getPixel(5, 5));
		// Moving the left edge to the middle halves the window, so the crop is under half of the
		// photo's 400 px width.
		assertTrue(cropped.getWidth() < 400 * 0.5);

		ViewGroup canvas = main.findViewById(R.id.rel1);
		assertEquals(1, canvas.getChildCount());
		RelativeLayout layer = (RelativeLayout) canvas.getChildAt(0);
		// The new layer is centred in rel1.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) layer.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
		MaskPaintView shown = (MaskPaintView) layer.getChildAt(1);
		// A new layer shows at alpha 125.
		assertEquals(125, shown.getImageAlpha());
		Bitmap soft = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// Its bitmap has softened edges: the corner is nearly clear and the centre opaque.
		assertTrue(Color.alpha(soft.getPixel(0, 0)) < 10);
		assertEquals(255, Color.alpha(soft.getPixel(soft.getWidth() / 2, soft.getHeight() / 2)));
	}

	@Test
	public void touchSelectsMovesPinchZoomsAndRotatesALayer() {
		RelativeLayout layer = addLayer(400, 400);
		ViewGroup canvas = main.findViewById(R.id.rel1);
		float x = layer.getLeft() + layer.getWidth() / 2f, y = layer.getTop() + layer.getHeight() / 2f;
		// A down on the layer makes its MaskPaintView the brushTarget and shows Delete.
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		assertSame(layer.getChildAt(1), MainActivity.brushTarget);
		assertEquals(View.VISIBLE, main.findViewById(R.id.delete).getVisibility());
		// Dragging by (30, 20) moves the layer through translation, not layout.
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
		assertEquals(30, layer.getTranslationX(), 0.5);
		assertEquals(20, layer.getTranslationY(), 0.5);

		// A second finger 100 px to the right, then turned a quarter round to 200 px below the first.
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 30, y + 20, x + 130, y + 20));
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20, x + 30, y + 220));
		// The finger distance goes from 100 to 200, so the scale is 2. The vector between the
		// fingers turns from (100, 0) to (0, 200), which is 90 degrees.
		assertEquals(2, layer.getScaleX(), 0.01);
		assertEquals(90, layer.getRotation(), 0.5);
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 30, y + 20, x + 30, y + 220));
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
		// Lifting the last finger with the layer selected shows the adjust bar.
		assertEquals(View.VISIBLE, main.findViewById(R.id.seek_rel).getVisibility());
	}

	@Test
	public void adjustBarSetsOpacityAndEdgeSoftnessOfTheSelectedLayer() {
		// With no layer selected, opacity only toasts and keeps the bar hidden.
		click(R.id.opacity);
		assertEquals(main.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.seek_rel).getVisibility());

		RelativeLayout layer = addLayer(400, 400);
		select(layer);
		// Selection already opened the bar, so the first click hides it and the second shows it
		// again.
		click(R.id.opacity);
		assertEquals(View.GONE, main.findViewById(R.id.seek_rel).getVisibility());
		click(R.id.opacity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.seek_rel).getVisibility());

		MaskPaintView shown = (MaskPaintView) layer.getChildAt(1);
		// The seek runs against the alpha: 200 of 255 leaves 55.
		MainActivity.opacitySeek.setProgress(200);
		assertEquals(55, shown.getImageAlpha());
		// The alpha of a pixel near the left border is read before and after the softness drops to
		// 5. The border pixel must gain over 100 alpha.
		int softEdge = Color.alpha(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 100));
		MainActivity.sideBlurSeek.setProgress(5);
		int hardEdge = Color.alpha(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 100));
		// The layer keeps its softness in its content description, as a string.
		assertEquals("5", shown.getContentDescription());
		assertTrue(softEdge + " -> " + hardEdge, hardEdge > softEdge + 100);
	}

	@Test
	public void selectingALayerKeepsItsEdgeSoftness() {
		RelativeLayout square = addLayer(400, 400);
		addLayer(800, 200);
		MaskPaintView shown = (MaskPaintView) square.getChildAt(1);
		// The softness stored on the square when it was added.
		String softness = shown.getContentDescription().toString();
		// The wide layer left the seek's range at a third of its 90 px height, below the square's softness.
		select(square);
		// Selecting must neither rewrite the stored value nor clamp it to the range the wide layer
		// left on the seek.
		assertEquals(softness, shown.getContentDescription());
		assertEquals(softness, "" + MainActivity.sideBlurSeek.getProgress());
	}

	@Test
	public void downloadedCategoryListsItsImagesNewestFirstAndCountsThem() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Downloaded images live under DCIM/.Background/<category>.
		File folder = new File(dcim, ".Background/Sky");
		folder.mkdirs();
		// Four images with mixed-case png, jpg and jpeg names, plus a text file. The text file is
		// newest but must not be counted.
		String[] names = {"old.png", "new.PNG", "mid.jpg", "new.JPEG", "notes.txt"};
		long[] times = {1000000, 3000000, 2000000, 3000000, 4000000};
		for (int i = 0; i < names.length; i++) {
			File file = new File(folder, names[i]);
			save(photo(Color.BLUE, 20, 20), file);
			file.setLastModified(times[i]);
		}
		// Pausing then resuming makes the screen pick up the folder written after start.
		controller.pause().resume();
		idle();
		// The tab shows the folder name and its image count.
		assertEquals("Sky(4)", tab(1).getText().toString());
		tab(1).performClick();
		idle();
		assertEquals(4, ((RecyclerView) main.findViewById(R.id.sticker_recyclerview)).getAdapter().getItemCount());

		// loadBackgroundImages is private, so reflection calls it with the DCIM path and the
		// category to check its order.
		Method load = MainActivity.class.getDeclaredMethod("loadBackgroundImages", String.class, String.class);
		load.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Uri> images = (List<Uri>) load.invoke(main, dcim.toString(), "Sky");
		// Files of one time keep their listing order among themselves.
		assertTrue(images.get(0).getLastPathSegment().startsWith("new.") && images.get(1).getLastPathSegment().startsWith("new."));
		assertEquals("mid.jpg", images.get(2).getLastPathSegment());
		assertEquals("old.png", images.get(3).getLastPathSegment());
	}

	@Test
	public void blurBitmapEdgesFadesTheBorderAndKeepsTheCore() {
		Bitmap source = photo(Color.BLUE, 600, 400);
		// A 40 px blur on a 600x400 blue photo whose top-left quarter is red.
		Bitmap soft = main.blurBitmapEdges(source, 40);
		// (450, 300) is interior blue, and exact equality shows the core is copied unchanged. The
		// red quarter is compared by colour only.
		assertEquals(Color.BLUE, soft.getPixel(450, 300));
		assertColour(Color.RED, soft.getPixel(150, 100));
		// Clear at the border, half way on the line 40 px in, solid beyond.
		assertTrue(Color.alpha(soft.getPixel(0, 200)) < 32);
		int inset = Color.alpha(soft.getPixel(40, 200));
		assertTrue("" + inset, inset > 64 && inset < 192);
		assertEquals(255, Color.alpha(soft.getPixel(300, 200)));
		// The source still has opaque red at (5, 5), so the fade was drawn on a new bitmap.
		assertEquals(Color.RED, source.getPixel(5, 5));
		// A blur of 0 cannot be drawn: the photo is kept as it is.
		assertSame(source, main.blurBitmapEdges(source, 0));
	}

	@Test
	public void newBackgroundPullsOverflowingLayersBackIntoThePhotoArea() {
		RelativeLayout layer = addLayer(400, 400);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layer.getLayoutParams();
		// The first layer starts at left margin 0 in rel1.
		assertEquals(0, params.leftMargin);
		click(R.id.b1);
		// Once b1 makes the area 302 px wide, the left margin becomes 302 - width, which puts the
		// layer's right edge on the area's right edge.
		assertEquals(302 - params.width, params.leftMargin);
		assertEquals(0, params.topMargin);
		// A colour takes the screen less 2 dp by 102 dp.
		click(R.id.colorback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// 358 is the 360 dp screen less 2 dp, in px at mdpi.
		assertEquals(358 - params.width, params.leftMargin);
	}

	/** Adds a photo layer of that size as the crop screen's result does, and lays it out. */
	private RelativeLayout addLayer(int width, int height) {
		// Calls addPhotoLayer directly, skipping the camera and crop screens.
		main.addPhotoLayer(photo(Color.BLUE, width, height));
		idle();
		ViewGroup canvas = main.findViewById(R.id.rel1);
		return (RelativeLayout) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	/** Taps the layer near its top edge, where the centred layers above it may leave it uncovered. */
	private void select(RelativeLayout layer) {
		ViewGroup canvas = main.findViewById(R.id.rel1);
		float x = layer.getLeft() + layer.getWidth() / 2f, y = layer.getTop() + 10;
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
		idle();
	}

	private void takePhoto(IntentForResult camera, int colour) throws Exception {
		// The camera intent names its output in EXTRA_OUTPUT. A JPEG is written there through the
		// resolver, then RESULT_OK comes back with no data intent.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
			photo(colour, 400, 300).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Runs CropActivity1 with the intent MainActivity started, lets the user act, taps Done and hands the result back. */
	private int cropAndReturn(Consumer<CropActivity1> user) {
		// Takes the next started-for-result intent, so the caller must have triggered the crop
		// just before.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, request.intent).setup().get();
		idle();
		if (user != null)
			user.accept(crop);
		crop.findViewById(R.id.done).performClick();
		// Done must finish the crop screen. Its result code and intent go back to MainActivity as
		// they are.
		assertTrue(crop.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
		// The request code tells which import the crop served.
		return request.requestCode;
	}

	/** A photo of the colour, red in its top left quarter. */
	private static Bitmap photo(int colour, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		Canvas canvas = new Canvas(bitmap);
		// Clipping limits drawColor to the top-left quarter. For example, a 400x300 photo is red
		// from (0, 0) to (200, 150).
		canvas.clipRect(0, 0, width / 2, height / 2);
		canvas.drawColor(Color.RED);
		return bitmap;
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The colours match within what JPEG and scaling change. */
	private static void assertColour(int expected, int actual) {
		// Each colour channel must be within 15; alpha is not compared.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	private Bitmap shownBitmap(int id) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
	}

	private TextView tab(int position) {
		// The tab host's first child holds the tabs in their order.
		return (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabhost)).getChildAt(0)).getChildAt(position);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch event; xy holds the x and y of each finger. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds an x, y pair for each finger, and finger i gets pointer id i.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The full obtain form carries more than one pointer. For ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP, the callers put the pointer index in the action's high bits.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
