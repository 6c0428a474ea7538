/*
 * Covers ShareActivity as it is started after a save. Setup writes a blue PNG under DCIM and
 * leaves a green, unstamped result bitmap in memory, so a pixel's color shows which source was
 * used. launch() builds a new activity each time, passing the saved path and name. Preferences and
 * the purchase record persist across launches within a test, which the launch-count and purchase
 * tests rely on. Background saving and sharing are awaited by polling with waitFor while the main
 * looper is idled.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvinia.photomixer.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

	/**
	 * The PNG written by setup; the activity receives its path and name as extras.
	 */
	private File saved;

	/** As PhotoEditor leaves it: the saved file (blue) and the unstamped result in memory (green). */
	@Before
	public void saveImage() throws Exception {
		// Runs before the file is written, so the file lands in device-like external storage that
		// FileProvider can serve.
		TestStorage.asOnDevice();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultimate Photo Mixer");
		dir.mkdirs();
		saved = new File(dir, "Photo_1.png");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			// PNG is lossless and ignores the quality argument, so every pixel stays exactly blue.
			solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Green sets apart a re-save from memory (green) and the file on disk (blue).
		PhotoEditor.resultBitmap = solid(Color.GREEN);
	}

	private static Bitmap solid(int color) {
		// 40×30, so the preview's source width is 40.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Earlier activities are not destroyed. Each call adds one launch to the count kept in
	 * preferences, which decides whether the watermark dialog opens by itself.
	 */
	private ShareActivity launch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("path", saved.getPath()).putExtra("name", saved.getName());
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, idling the main looper each round so callbacks from
		// background work run; a timeout fails at the assertTrue.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static boolean adsDisabled() {
		// The flag a completed purchase sets; it defaults to false when absent.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("isAdsDisabled", false);
	}

	@Test
	public void previewShowsSavedImageUnderWatermark() {
		ShareActivity activity = launch();

		SubsamplingScaleImageView preview = activity.findViewById(R.id.image);
		assertTrue(preview.hasImage());
		assertEquals(40, preview.getSWidth());
		// The watermark overlay stays shown while nothing has been bought.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wm).getVisibility());
	}

	@Test
	public void homeReturnsToMainAndBackCloses() {
		ShareActivity activity = launch();
		activity.findViewById(R.id.home).performClick();

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(activity.isFinishing());

		activity = launch();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsSavedFileThroughFileProvider() throws Exception {
		ShareActivity activity = launch();
		activity.findViewById(R.id.share).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// Waits for both the chooser and the close of any dialog shown while sharing is prepared.
		waitFor(() -> shadow.peekNextStartedActivity() != null && shownDialog() == null);

		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("Photo Mixer", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Made with Photo Mixer. Get it here: https://play.google.com/store/apps/details?id=com.dorvinia.photomixer",
				send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// The image goes out as a content URI under the app's provider authority, not as a file
		// path.
		assertEquals("com.dorvinia.photomixer.provider", uri.getAuthority());
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			// Blue proves that the saved file is shared, not the green bitmap in memory.
			assertEquals(Color.BLUE, BitmapFactory.decodeStream(in).getPixel(0, 0));
		}
	}

	@Test
	public void removeWatermarkUnpaidFailsAndCoinPanelAsksForVideo() {
		ShareActivity activity = launch();
		activity.findViewById(R.id.remove_watermark).performClick();
		Dialog dialog = shownDialog();
		assertNotNull(dialog);

		// With no SKU granted, IabHelper's purchase flow ends at once with billing unavailable,
		// and the screen shows a purchase error alert.
		dialog.findViewById(R.id.buy).performClick();
		idle();
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		assertTrue(shadowOf(failure).getMessage().toString().startsWith("Error purchasing"));
		assertFalse(adsDisabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wm).getVisibility());

		activity.findViewById(R.id.remove_watermark).performClick();
		dialog = shownDialog();
		// The coin option swaps the buy panel for the coin panel inside the same dialog.
		dialog.findViewById(R.id.usecoin).performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_buy).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_coin).getVisibility());
		// Remove closes the dialog and opens a connection dialog; confirming it grants no reward,
		// so the overlay stays.
		dialog.findViewById(R.id.remove).performClick();
		assertFalse(dialog.isShowing());
		Dialog connection = shownDialog();
		connection.findViewById(R.id.btn_ok).performClick();
		assertFalse(connection.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wm).getVisibility());
	}

	@Test
	public void grantedPurchaseResavesWithoutLogoAndHoldsOnLaterLaunches() throws Exception {
		ShareActivity activity = launch();
		activity.findViewById(R.id.remove_watermark).performClick();
		// The grant must come before the buy click. One purchase flow uses it up, and it is also
		// stored as owned, so later inventory queries still report it.
		IabHelper.grantNextPurchaseForTest("premium");
		shownDialog().findViewById(R.id.buy).performClick();
		idle();
		assertTrue(adsDisabled());
		// The re-save runs in the background; String.valueOf turns a missing toast into "null" so
		// the check is false rather than throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to"));

		// Green shows that the file was rewritten from the unstamped result in memory, so no logo
		// remains.
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_wm).getVisibility());
		ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));

		// The second launch, when the dialog would open by itself: the store reports the purchase, so no overlay and no dialog.
		activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_wm).getVisibility());
		assertNull(shownDialog());
	}

	@Test
	public void watermarkDialogOpensByItselfFromSecondLaunchUntilDontShowAgain() {
		launch();
		// The first launch never opens the dialog by itself.
		assertNull(shownDialog());

		launch();
		Dialog dialog = shownDialog();
		assertNotNull(dialog);
		// Ticking don't-show before no-thanks stops every later launch from opening it.
		dialog.findViewById(R.id.dont).performClick();
		dialog.findViewById(R.id.no_thanks).performClick();

		launch();
		assertNull(shownDialog());
	}

	@Test
	public void feedbackFacesMarkLabelAndTabsOpenMailOrStoreThenMoreApps() {
		ShareActivity activity = launch();
		// Choosing the good face colors its label green, turns the other label white, and shows
		// only the good panel.
		activity.findViewById(R.id.lay_good).performClick();
		assertEquals(ContextCompat.getColor(activity, R.color.green1), ((TextView) activity.findViewById(R.id.txt_g)).getCurrentTextColor());
		assertEquals(ContextCompat.getColor(activity, R.color.color_white), ((TextView) activity.findViewById(R.id.txt_b)).getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseGood).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_UseBad).getVisibility());

		activity.findViewById(R.id.lay_TabBad).performClick();
		// Both tabs start their activities for a result, so returning drives what the screen shows
		// next.
		ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
		assertTrue(mail.intent.getDataString().startsWith("mailto:developer@mail.example?cc=&subject=Photo%20Mixer"));

		activity.findViewById(R.id.lay_TabExcelent).performClick();
		ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer", store.intent.getDataString());

		// Even a canceled return from the store hides the feedback panel and shows more apps.
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreApprel).getVisibility());

		activity = launch();
		// The change persists into a new launch, so the feedback panel is not offered again.
		assertEquals(View.GONE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreApprel).getVisibility());
	}
}
