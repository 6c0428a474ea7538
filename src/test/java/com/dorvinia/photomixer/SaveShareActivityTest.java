/*
 * Exercises SaveShareActivity on a 40×30 solid-blue bitmap placed in PhotoEditor.resultBitmap,
 * with storage prepared by TestStorage.asOnDevice. Save and share work in the background, so tests
 * click, then poll with waitFor, idling the main looper until a MediaStore insert, a toast or a
 * started activity appears. rows() counts the inserts the shadow content resolver records, and
 * save() waits for that count to grow. Files and preferences persist within one test, which the
 * rating test relies on across four saves.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;


import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareActivityTest {

	/**
	 * Replaced by each launch(), which moreRateHomeAndBack calls again once the first screen has
	 * finished.
	 */
	private SaveShareActivity activity;

	/** Android starts the screen by its intent, with the edited image left in PhotoEditor.resultBitmap. */
	@Before
	public void launch() throws Exception {
		// Must run before the activity is built, so its paths and FileProvider roots point at this
		// test's storage.
		TestStorage.asOnDevice();
		// The activity reads this static field when it starts, so it must be set before
		// buildActivity.
		PhotoEditor.resultBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		PhotoEditor.resultBitmap.eraseColor(Color.BLUE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveShareActivity.class).putExtra("forcal", 102);
		activity = Robolectric.buildActivity(SaveShareActivity.class, intent).setup().get();
		// Runs the work that setup() posted to the main looper.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds. Background threads run in real time, but
		// their callbacks reach the paused main looper only when it is idled.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// A timeout fails the test here instead of letting later assertions run on unfinished
		// work.
		assertTrue(done.getAsBoolean());
	}

	private List<ShadowContentResolver.InsertStatement> rows() {
		// The shadow resolver records each insert, even though TestStorage maps the MediaStore
		// authority to no provider.
		return shadowOf(activity.getContentResolver()).getInsertStatements();
	}

	private void save() throws InterruptedException {
		// The count is taken before the click, so only a new insert ends the wait. A save that
		// fails adds no row, and waitFor then times out.
		int saves = rows().size();
		activity.findViewById(R.id.save).performClick();
		waitFor(() -> rows().size() > saves);
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(int button) {
		// Acts on the newest alert dialog, so after one button opens another, the next call
		// reaches the new one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** The stamped image: the photo, with the logo's dark backing at its bottom right. */
	private static void assertStamped(Bitmap image) {
		// The top-left pixel must stay the photo's blue, so the logo covers only a corner.
		assertEquals(Color.BLUE, image.getPixel(0, 0));
		// This is two pixels in from the bottom-right corner; for 40×30 that is (38, 28), where
		// the logo's dark backing lies.
		assertNotEquals(Color.BLUE, image.getPixel(image.getWidth() - 2, image.getHeight() - 2));
	}

	@Test
	public void saveWritesStampedImageToDcimAndListsIt() throws Exception {
		save();

		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultimate Photo Mixer").listFiles();
		// Each test has its own storage folder, so exactly one file means one save.
		assertEquals(1, files.length);
		assertStamped(BitmapFactory.decodeFile(files[0].getPath()));
		assertEquals("Saved to " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
		ContentValues row = rows().get(0).getContentValues();
		// Under legacy storage the media row names the file by path in DATA.
		assertEquals(files[0].getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
	}

	@Test
	public void saveThatCannotWriteTellsTheUserAndListsNothing() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File folder = new File(dcim, "Ultimate Photo Mixer");
		// A file stands where the folder should be, so the image cannot be written.
		dcim.mkdirs();
		// The folder path is taken by a file, so it cannot be opened as a folder to write into.
		folder.createNewFile();
		activity.findViewById(R.id.save).performClick();
		// Passes once no dialog is on screen; the toast then reports the failure.
		waitFor(() -> shownDialog() == null);
		assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());

		// Nor can the folder be had, which fails before there is any path.
		folder.delete();
		dcim.delete();
		// Making DCIM itself a file means the app folder cannot be created at all. Neither attempt
		// adds a row.
		dcim.createNewFile();
		activity.findViewById(R.id.save).performClick();
		waitFor(() -> shownDialog() == null);
		assertTrue(rows().isEmpty());
	}

	@Test
	public void everySecondSaveAsksForRatingUntilRated() throws Exception {
		save();
		// After one save there is no prompt; the second save brings "Rate us".
		assertNull(shownDialog());
		save();
		assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer",
				shadowOf(activity).getNextStartedActivity().getDataString());

		save();
		save();
		// The fourth save would be the next second one, but after rating no prompt appears.
		assertNull(shownDialog());
	}

	@Test
	public void shareSendsStampedImageInChooser() throws Exception {
		activity.findViewById(R.id.share).performClick();
		// Waits for both the chooser and the end of any dialog shown while the image is prepared.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && shownDialog() == null);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// Masking checks only the read-grant bit, so other flags may also be set.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		assertEquals("Made with Photo Mixer. Get it here: https://play.google.com/store/apps/details?id=com.dorvinia.photomixer",
				send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the image back through the content resolver, as a receiving app would, and checks
		// that it is stamped.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertStamped(BitmapFactory.decodeStream(in));
		}
	}

	@Test
	public void moreRateHomeAndBack() throws Exception {
		activity.findViewById(R.id.more).performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.rate).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.rate).performClick();
		// Declining the rating dialog opens a follow-up alert, whose positive button opens the
		// feedback mail.
		click(AlertDialog.BUTTON_NEGATIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		activity.findViewById(R.id.home).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The flags must equal exactly these two, so any extra flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(activity.isFinishing());

		// Builds a fresh screen, because the previous one finished after home.
		launch();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
