/*
 * Robolectric tests that start the premium page and the art stock screen with intents built here,
 * find their views by exact text and check what each screen shows or the result it finishes with.
 * The art stock tests write PNG files into the app's external files folder under ART before
 * starting the screen. They rely on the screen listing the files present when it is set up.
 * startArtStock opens the screen for stickers, and find searches the started window's whole view
 * tree.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennotro.androidmoduleartstock.ArtStockActivity;
import com.quareto.android_module_billing.view.PremiumPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import c1.ResourceType;
import j0.PremiumPageData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleScreensTest {

	/**
	 * Expected back as the "RelativePath" result extra, and also the folder under the app's
	 * external files directory where the test images are written.
	 */
	private static final String ART = Environment.DIRECTORY_PICTURES + "/Art";

	/** The visible view showing exactly this text or content description, or null. */
	private static View find(Activity activity, String text) {
		// findViewsWithText matches text that contains the search string, ignoring case, so the
		// loop below keeps only the first view whose text or description equals it exactly.
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// TextViews are compared by their text, and any other view by its content description.
		for (View view : found)
			if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))
				return view;
		return null;
	}

	private static Activity startArtStock() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtStockActivity.class)
				.putExtra("ResourceType", ResourceType.STICKER);
		// setup runs the activity through create, start and resume, so its views exist and are
		// laid out before the tests search them.
		return Robolectric.buildActivity(ArtStockActivity.class, intent).setup().get();
	}

	@Test
	public void premiumPageShowsDataFromIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumPageActivity.class)
				.putExtra("dataParcel", new PremiumPageData("Go Premium", new String[]{"No ads", "All stickers"}));
		Activity activity = Robolectric.buildActivity(PremiumPageActivity.class, intent).setup().get();

		assertTrue(find(activity, "Go Premium").isShown());
		assertTrue(find(activity, "All stickers").isShown());
	}

	@Test
	public void artStockTapOnImageReturnsIt() throws Exception {
		File art = RuntimeEnvironment.getApplication().getExternalFilesDir(ART);
		try (FileOutputStream out = new FileOutputStream(new File(art, "star.png"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// An image gone since the list was shown returns nothing, and no folder takes its name.
		File gone = new File(art, "gone.png");
		// The copy makes gone.png a valid image, so it is listed when the screen starts; deleting
		// it afterwards leaves a listed entry whose file is missing.
		Files.copy(new File(art, "star.png").toPath(), gone.toPath());
		Activity first = startArtStock();
		gone.delete();
		// Tapping the missing entry must finish the screen cancelled, and gone.png must still not
		// exist afterwards.
		find(first, "gone.png").performClick();
		assertTrue(first.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
		assertFalse(gone.exists());

		// A fresh screen is started, so its list holds only star.png.
		Activity activity = startArtStock();

		find(activity, "star.png").performClick();
		// The result is only read after the main looper's queued tasks have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("star.png", result.getStringExtra("ImageName"));
		assertEquals(ART, result.getStringExtra("RelativePath"));
		// 40 and 30 are the size of the bitmap written to star.png above.
		assertEquals(40, result.getIntExtra("ImageWidth", 0));
		assertEquals(30, result.getIntExtra("ImageHeight", 0));
		assertTrue(result.getBooleanExtra("IsLocal", false));
		assertFalse(result.getBooleanExtra("IsFree", true));
		assertFalse(result.getBooleanExtra("IsEncrypted", true));
	}

	@Test
	public void artStockEmptyFolderReturnsNoResult() {
		Activity activity = startArtStock();
		// This test writes no images, so after the queued work runs the screen stays open and has
		// set no result.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());

		// Back is the only way out here, and it finishes the screen cancelled with no data.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
