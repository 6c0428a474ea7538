/*
 * Drives PhotoEditor and its crop and orientation screens under Robolectric on a 360dp-wide mdpi
 * screen, and also calls its trimming and logo overlay helpers directly. Images pass through
 * static fields: MainActivity.editorBitmap holds the image the editor opens with, and
 * PhotoEditor.sourceBitmap holds the edited image that the editor shows on resume and that the
 * tool screens read and replace. The editor field is set by open, so open must run before tool and
 * backToEditor. Saving finishes off the main thread, so save and failedSave poll the main looper
 * with short sleeps.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoEditorTest {

	/**
	 * The controller of the editor opened by the current test; tool pauses it and backToEditor
	 * resumes it.
	 */
	private ActivityController<PhotoEditor> editor;

	/** Opens the editor as MainActivity does, with the mixed image. */
	private PhotoEditor open(Bitmap image) {
		MainActivity.editorBitmap = image;
		// ACTION_MAIN opens the image from MainActivity.editorBitmap; the ACTION_SEND intent in
		// opensSharedImageFittedToScreen reads a stream instead.
		editor = Robolectric.buildActivity(PhotoEditor.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		return editor.get();
	}

	/** Taps one of the editor's tools and opens the screen it starts. */
	private <T extends Activity> T tool(int button, Class<T> screen) {
		editor.get().findViewById(button).performClick();
		// The tap only records the intent, so the test checks which screen it names and builds
		// that screen itself.
		Intent intent = shadowOf(editor.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Pausing here makes the later resume in backToEditor run the editor's onResume, which
		// shows sourceBitmap again.
		editor.pause();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The edit screen has closed with done: the editor shows the edited image. */
	private void backToEditor(Activity screen) {
		assertTrue(screen.isFinishing());
		editor.resume();
		// Done has stored the edit in PhotoEditor.sourceBitmap, and the resumed editor must show
		// that very object.
		assertSame(PhotoEditor.sourceBitmap, shown(editor.get()));
	}

	private static Bitmap shown(Activity activity) {
		// Expects the image view to hold a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void opensMixedImageComparesWithItAndBackCloses() {
		Bitmap mixed = solid(40, 30, Color.RED);
		PhotoEditor activity = open(mixed);
		assertSame(mixed, shown(activity));

		PhotoEditor.sourceBitmap = solid(40, 30, Color.BLUE);
		// A pause and resume alone shows the new sourceBitmap in place of the mixed image.
		editor.pause().resume();
		assertSame(PhotoEditor.sourceBitmap, shown(activity));
		Button compare = activity.findViewById(R.id.compare);
		// Holding compare down shows the original mixed image, and releasing it shows the edited
		// one again.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(mixed, shown(activity));
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertSame(PhotoEditor.sourceBitmap, shown(activity));

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensSharedImageFittedToScreen() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			solid(100, 50, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		PhotoEditor activity = Robolectric.buildActivity(PhotoEditor.class, send).setup().get();

		Bitmap image = shown(activity);
		assertSame(PhotoEditor.sourceBitmap, image);
		// The 100x50 image is fitted to the 360-pixel width with its 2:1 shape kept: 360x180, with
		// its centre at 180,90 still green.
		assertEquals("360x180", image.getWidth() + "x" + image.getHeight());
		assertEquals(Color.GREEN, image.getPixel(180, 90));
	}

	@Test
	public void noImageClosesWithMessage() {
		// With no image to open, the editor closes and shows the check_import toast.
		PhotoEditor activity = open(null);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
	}

	/** Taps Save and waits for the share screen that the two saving stages end in. */
	private static Intent save(PhotoEditor activity) throws InterruptedException {
		activity.findViewById(R.id.done).performClick();
		// Up to 200 tries, 50 ms apart, about ten seconds; each try runs the main-thread work the
		// saving stages posted, then checks whether a screen was started.
		for (int i = 0; i < 200; i++) {
			idle();
			Intent share = shadowOf(activity).getNextStartedActivity();
			if (share != null)
				return share;
			Thread.sleep(50);
		}
		throw new AssertionError("the share screen did not start");
	}

	@Test
	public void saveWritesTrimmedStampedPngAndShares() throws Exception {
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		// A white block from 20,10 to 180,90 on a transparent 200x100 image; trimming the clear
		// edges leaves 160x80.
		new Canvas(image).drawRect(20, 10, 180, 90, white);
		PhotoEditor activity = open(image);

		Intent share = save(activity);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String name = share.getStringExtra("name");
		assertTrue(name, name.matches("Photo_\\d+\\.png"));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultimate Photo Mixer");
		String path = share.getStringExtra("path");
		assertEquals(new File(dir, name).getPath(), path);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.saved)));
		// The first insert registers the saved file with the media store under its path.
		ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(path, values.getAsString(MediaStore.Images.Media.DATA));

		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals("160x80", saved.getWidth() + "x" + saved.getHeight());
		assertEquals(Color.WHITE, saved.getPixel(0, 0));
		// With ads on, the bottom-right pixel of the saved image is stamped and no longer white;
		// once isAdsDisabled is set, a second save leaves it white.
		assertNotEquals(Color.WHITE, saved.getPixel(159, 79));

		// commit writes synchronously, so the setting is in place before the next save reads it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAdsDisabled", true).commit();
		saved = BitmapFactory.decodeFile(save(activity).getStringExtra("path"));
		assertEquals(Color.WHITE, saved.getPixel(159, 79));
	}

	@Test
	public void saveThatCannotWriteTellsTheUserAndSharesNothing() throws Exception {
		PhotoEditor activity = open(solid(40, 30, Color.RED));
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File folder = new File(dcim, "Ultimate Photo Mixer");
		// A file stands where the folder should be, so the image cannot be written.
		dcim.mkdirs();
		folder.createNewFile();
		// A plain file in place of the folder lets the folder step pass but makes the write fail
		// with that message.
		assertEquals("Can't save image.", failedSave(activity));

		// Nor can the folder be had, which fails before there is any path.
		folder.delete();
		dcim.delete();
		dcim.createNewFile();
		// With DCIM itself a file, saving fails earlier, with no toast, no share screen and no
		// media store insert.
		assertEquals(null, failedSave(activity));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	/** Taps Save, waits for both stages' dialogs to close and returns the message shown. */
	private static String failedSave(PhotoEditor activity) throws InterruptedException {
		ShadowToast.reset();
		// The loop below waits until two more dialogs have shown, one per stage, and the latest
		// has closed, for at most 200 tries.
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.done).performClick();
		for (int i = 0; i < 200 && (ShadowDialog.getShownDialogs().size() < dialogs + 2 || ShadowDialog.getLatestDialog().isShowing()); i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void trimTransparentEdgesKeepsTheVisibleBounds() {
		Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Visible pixels span x 3 to 5 and y 2 to 9, so the trim is 3x8, red lands at 0,0 and blue
		// at 2,7.
		source.setPixel(3, 2, Color.RED);
		source.setPixel(5, 9, Color.BLUE);
		Bitmap trimmed = PhotoEditor.trimTransparentEdges(source);
		assertEquals("3x8", trimmed.getWidth() + "x" + trimmed.getHeight());
		assertEquals(Color.RED, trimmed.getPixel(0, 0));
		assertEquals(Color.BLUE, trimmed.getPixel(2, 7));

		Bitmap clear = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// An image with no visible pixel comes back as the same object.
		assertSame(clear, PhotoEditor.trimTransparentEdges(clear));
	}

	@Test
	public void overlayBitmapsFitsTheLogoInTheBottomRightCorner() {
		// Built without Robolectric's lifecycle, since overlayBitmaps needs none of the activity's
		// setup here.
		PhotoEditor activity = new PhotoEditor();
		// wider than the image: scaled to its width, 400x200 to 300x150
		Bitmap out = activity.overlayBitmaps(solid(300, 300, Color.WHITE), solid(400, 200, Color.RED));
		// The 300x150 logo sits on rows 150 to 299, so row 149 stays white.
		assertEquals(Color.WHITE, out.getPixel(0, 149));
		assertEquals(Color.RED, out.getPixel(0, 150));
		// taller than the image: scaled to its height, 100x400 to 50x200
		out = activity.overlayBitmaps(solid(300, 200, Color.WHITE), solid(100, 400, Color.RED));
		// The 50x200 logo covers columns 250 to 299, so column 249 stays white.
		assertEquals(Color.WHITE, out.getPixel(249, 0));
		assertEquals(Color.RED, out.getPixel(250, 0));
		// smaller: as it is
		out = activity.overlayBitmaps(solid(300, 200, Color.WHITE), solid(10, 20, Color.RED));
		// The unscaled 10x20 logo covers x 290 to 299 and y 180 to 199 and nothing outside them.
		assertEquals(Color.WHITE, out.getPixel(289, 199));
		assertEquals(Color.RED, out.getPixel(290, 180));
		assertEquals(Color.WHITE, out.getPixel(299, 179));
	}

	@Test
	public void cropDonePutsTheFixedRatioCropIntoTheImage() {
		open(solid(300, 300, Color.RED));
		CropActivity crop = tool(R.id.crop, CropActivity.class);
		// The test expects ratio15 to give a 16:9 crop; the 0.02 tolerance allows for pixel
		// rounding.
		crop.findViewById(R.id.ratio15).performClick();
		crop.findViewById(R.id.done).performClick();

		Bitmap cropped = PhotoEditor.sourceBitmap;
		assertEquals(16 / 9f, (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
		backToEditor(crop);
	}

	@Test
	public void cropButtonsSetTheRatioOfTheirLabel() {
		PhotoEditor.sourceBitmap = solid(350, 150, Color.RED);
		// Built with no intent: the crop screen reads PhotoEditor.sourceBitmap, here 350x150.
		CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
		idle();
		CropImageView view = crop.findViewById(R.id.cropimage);
		int[] buttons = {R.id.square, R.id.ratio1, R.id.ratio2, R.id.ratio3, R.id.ratio4, R.id.ratio5, R.id.ratio6, R.id.ratio7,
				R.id.ratio8, R.id.ratio9, R.id.ratio10, R.id.ratio11, R.id.ratio12, R.id.ratio13, R.id.ratio14, R.id.ratio15};
		for (int id : buttons) {
			Button button = crop.findViewById(id);
			button.performClick();
			// Each label reads "a:b", and the crop rectangle must match a divided by b within
			// 0.01.
			String[] ratio = button.getText().toString().split(":");
			RectF rect = view.getActualCropRect();
			assertEquals(button.getText().toString(), Float.parseFloat(ratio[0]) / Float.parseFloat(ratio[1]),
					rect.width() / rect.height(), 0.01f);
		}
		// free: the crop window takes the image's own shape again
		crop.findViewById(R.id.cutom).performClick();
		RectF rect = view.getActualCropRect();
		assertEquals(350 / 150f, rect.width() / rect.height(), 0.01f);
	}

	/** Where the one red pixel is, and the size: "x,y of WxH". */
	private static String red(Bitmap bitmap) {
		// Scans row by row and returns the first red pixel found.
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == Color.RED)
					return x + "," + y + " of " + bitmap.getWidth() + "x" + bitmap.getHeight();
		return "none";
	}

	@Test
	public void orientationRotatesFlipsAndDoneKeepsIt() {
		// A 3x2 blue image with one red pixel at 0,0, so every rotation or flip shows where that
		// corner went.
		Bitmap image = solid(3, 2, Color.BLUE);
		image.setPixel(0, 0, Color.RED);
		open(image);
		OrientationActivity orientation = tool(R.id.orientation, OrientationActivity.class);

		orientation.findViewById(R.id.rotate_left).performClick();
		// Rotating left turns 3x2 into 2x3 and takes the top-left corner to the bottom-left, 0,2;
		// rotating right undoes it.
		assertEquals("0,2 of 2x3", red(shown(orientation)));
		orientation.findViewById(R.id.rotate_right).performClick();
		assertEquals("0,0 of 3x2", red(shown(orientation)));
		orientation.findViewById(R.id.flip_horizontal).performClick();
		// Flipping horizontally moves x 0 to 2, and flipping vertically then moves y 0 to 1.
		assertEquals("2,0 of 3x2", red(shown(orientation)));
		orientation.findViewById(R.id.flip_vertical).performClick();
		assertEquals("2,1 of 3x2", red(shown(orientation)));

		orientation.findViewById(R.id.done).performClick();
		// Done stores the turned image as PhotoEditor.sourceBitmap.
		assertEquals("2,1 of 3x2", red(PhotoEditor.sourceBitmap));
		backToEditor(orientation);
	}
}
