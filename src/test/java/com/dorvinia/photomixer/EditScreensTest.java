package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvinia.demo.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's overlay, frame, border, sticker and text screens, each opened from PhotoEditor's own
 * button on a 200x150 photo of one colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditScreensTest {

	private static final int PHOTO = Color.rgb(40, 90, 160);

	@Before
	public void photo() {
		MainActivity.editorBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		MainActivity.editorBitmap.eraseColor(PHOTO);
	}

	@Test
	public void overlayIsFlattenedAtItsOpacity() {
		OverlaysActivity screen = open(R.id.overlays);
		screen.findViewById(R.id.item1).performClick();
		((SeekBar) screen.findViewById(R.id.seek)).setProgress(200);
		screen.findViewById(R.id.done).performClick();

		int overlay = BitmapFactory.decodeResource(screen.getResources(), R.drawable.overlay1).getPixel(32, 32);
		assertBlend(overlay, 200, PhotoEditor.sourceBitmap.getPixel(100, 75));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void frameIsStretchedRoundThePhoto() {
		OverlaysActivity screen = open(R.id.frames);
		assertEquals(View.GONE, screen.findViewById(R.id.seek).getVisibility());
		screen.findViewById(R.id.item2).performClick();
		screen.findViewById(R.id.done).performClick();

		int frame = BitmapFactory.decodeResource(screen.getResources(), R.drawable.frame2).getPixel(0, 0);
		assertEquals(frame, PhotoEditor.sourceBitmap.getPixel(199, 149));
		assertEquals(PHOTO, PhotoEditor.sourceBitmap.getPixel(100, 75));
	}

	@Test
	public void borderTakesTheSlidersWidthAndThePickedColour() {
		BorderActivity screen = open(R.id.border);
		((SeekBar) screen.findViewById(R.id.seek)).setProgress(20);
		screen.findViewById(R.id.color_button).performClick();
		pickRed();
		ImageView image = screen.findViewById(R.id.image);
		screen.findViewById(R.id.compare).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertSame(MainActivity.editorBitmap, shown(image));
		screen.findViewById(R.id.compare).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		Bitmap bordered = shown(image);
		screen.findViewById(R.id.done).performClick();

		assertSame(bordered, PhotoEditor.sourceBitmap);
		assertEquals(240, bordered.getWidth());
		assertEquals(190, bordered.getHeight());
		assertEquals(Color.RED, bordered.getPixel(19, 100));
		assertEquals(PHOTO, bordered.getPixel(20, 100));
	}

	@Test
	public void borderWidthStartsAtFiveAndStopsAtAHundred() {
		BorderActivity screen = open(R.id.border);
		ImageView image = screen.findViewById(R.id.image);
		SeekBar seek = screen.findViewById(R.id.seek);
		assertEquals(5, seek.getProgress());
		assertEquals(210, shown(image).getWidth());
		assertEquals(Color.WHITE, shown(image).getPixel(4, 4));
		assertEquals(PHOTO, shown(image).getPixel(5, 5));
		seek.setProgress(500);
		assertEquals(400, shown(image).getWidth());
		screen.findViewById(R.id.back).performClick();
		assertSame(MainActivity.editorBitmap, PhotoEditor.sourceBitmap);
	}

	@Test
	public void stickerIsCentredFadedAndFlattenedOnThePhotoFittedToTheScreen() {
		MainActivity.editorBitmap = Bitmap.createBitmap(200, 952, Bitmap.Config.ARGB_8888);
		MainActivity.editorBitmap.eraseColor(PHOTO);
		StickerActivity screen = open(R.id.stickers);
		screen.findViewById(R.id.st1).performClick();
		idle();
		ViewGroup layer = screen.findViewById(R.id.sticker_rel);
		StickerView sticker = (StickerView) layer.getChildAt(0);
		assertEquals(140, sticker.getWidth());
		assertEquals(-20f, sticker.getX(), 0);	// fitted to 640 - 164 px high: 100x476
		assertEquals(168f, sticker.getY(), 0);

		View bar = screen.findViewById(R.id.seekbar_container);
		assertEquals(View.GONE, bar.getVisibility());
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 70, 70));
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 70, 70));
		assertEquals(View.VISIBLE, bar.getVisibility());
		((SeekBar) screen.findViewById(R.id.alpha_seekBar)).setProgress(100);

		screen.findViewById(R.id.st2).performClick();
		screen.findViewById(R.id.remove).performClick();
		assertEquals(1, layer.getChildCount());
		screen.findViewById(R.id.done).performClick();

		assertEquals(100, PhotoEditor.sourceBitmap.getWidth());
		assertEquals(476, PhotoEditor.sourceBitmap.getHeight());
		int st1 = BitmapFactory.decodeResource(screen.getResources(), R.drawable.st1).getPixel(48, 48);
		assertBlend(st1, 100, PhotoEditor.sourceBitmap.getPixel(50, 238));
	}

	@Test
	public void removeComesBackWithTheNextStickerAfterTheLastIsRemoved() {
		StickerActivity screen = open(R.id.stickers);
		ViewGroup layer = screen.findViewById(R.id.sticker_rel);
		View remove = screen.findViewById(R.id.remove);
		assertEquals(View.INVISIBLE, remove.getVisibility());
		screen.findViewById(R.id.st1).performClick();
		remove.performClick();
		assertEquals(0, layer.getChildCount());
		assertEquals(View.INVISIBLE, remove.getVisibility());

		screen.findViewById(R.id.st2).performClick();
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void textIsTypedPlacedAndFlattened() {
		TextActivity1 screen = open(R.id.text);
		Text text = openText(screen);
		((EditText) text.findViewById(R.id.edtext)).setText("Hello");
		text.findViewById(R.id.tf3).performClick();
		TextView preview = text.findViewById(R.id.text);
		assertSame(text.fontFace3, preview.getTypeface());
		text.findViewById(R.id.textcolor).performClick();
		pickRed();
		assertEquals(Color.RED, preview.getCurrentTextColor());
		idle();
		text.findViewById(R.id.done).performClick();
		assertTrue(text.isFinishing());

		ImageView textImage = screen.findViewById(R.id.text_image);
		idle();
		assertTrue(textImage.getWidth() > 0);
		// one finger drags it, two fingers turn it a quarter and spread to twice the distance
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 25));
		assertEquals(20f, textImage.getTranslationX(), 0.01f);
		assertEquals(15f, textImage.getTranslationY(), 0.01f);
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 10, 0));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 20));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 0, 20));
		textImage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		assertEquals(2f, textImage.getScaleX(), 0.01f);
		assertEquals(90f, textImage.getRotation(), 0.01f);

		screen.findViewById(R.id.done).performClick();
		Bitmap out = PhotoEditor.sourceBitmap;
		assertEquals(360, out.getWidth());
		assertEquals(270, out.getHeight());
		int red = 0;
		for (int y = 0; y < out.getHeight(); y++)
			for (int x = 0; x < out.getWidth(); x++)
				if (Color.red(out.getPixel(x, y)) > 200 && Color.blue(out.getPixel(x, y)) < 80)
					red++;
		assertTrue(red > 50);
	}

	@Test
	public void textStateIsResetOnDoneAndOnBack() {
		TextActivity1 screen = open(R.id.text);
		type(openText(screen), "One");
		screen.findViewById(R.id.done).performClick();
		assertBlank(openText(open(R.id.text)));

		screen = open(R.id.text);
		type(openText(screen), "Two");
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertSame(MainActivity.editorBitmap, PhotoEditor.sourceBitmap);
		assertBlank(openText(open(R.id.text)));
	}

	private static void type(Text text, String words) {
		((EditText) text.findViewById(R.id.edtext)).setText(words);
		text.findViewById(R.id.tf1).performClick();
		text.findViewById(R.id.textcolor).performClick();
		pickRed();
		idle();
		text.findViewById(R.id.done).performClick();
		assertEquals(words, TextActivity1.textString);
		assertEquals(Color.RED, TextActivity1.textColor);
	}

	private static void assertBlank(Text text) {
		TextView preview = text.findViewById(R.id.text);
		assertEquals("", preview.getText().toString());
		assertEquals(Color.BLACK, preview.getCurrentTextColor());
		assertNull(TextActivity1.textTypeface);
	}

	/** Opens the editor as MainActivity does, presses one of its tool buttons and starts that screen. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(int button) {
		PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		editor.findViewById(button).performClick();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		try {
			T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Text openText(TextActivity1 screen) {
		screen.findViewById(R.id.text_button).performClick();
		Text text = Robolectric.buildActivity(Text.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		idle();
		return text;
	}

	/** In the open colour picker, touches the top right of the saturation square (full red) and presses OK. */
	private static void pickRed() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		idle();
		View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, square.getWidth(), 0));
		square.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, square.getWidth(), 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void assertBlend(int top, int alpha, int actual) {
		assertEquals(Color.red(PHOTO) + (Color.red(top) - Color.red(PHOTO)) * alpha / 255, Color.red(actual), 2);
		assertEquals(Color.green(PHOTO) + (Color.green(top) - Color.green(PHOTO)) * alpha / 255, Color.green(actual), 2);
		assertEquals(Color.blue(PHOTO) + (Color.blue(top) - Color.blue(PHOTO)) * alpha / 255, Color.blue(actual), 2);
	}

	private static Bitmap shown(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** One or two fingers at the given points, in the view's own coordinates. */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
