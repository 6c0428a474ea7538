package com.dorvinia.photomixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BackgroundDownloadTest {

	/** Download more backgrounds from the backend, then use one in MainActivity. */
	@Test
	public void downloadedBackgroundAppearsInItsTabAndBecomesTheBackground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File data = new File("stubs/backend-data");
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Background/Sky/night.jpg");
		HttpServer server = BackendStandIn.start(data, 0);
		try {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("server", "http://localhost:" + server.getAddress().getPort()).commit();
			BackgroundTabsActivity tabs = Robolectric.buildActivity(BackgroundTabsActivity.class).setup().get();
			final ViewPager pager = tabs.findViewById(R.id.pager);
			waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.gridView) != null);
			// The folder's categories, in the order their "order" files give.
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals("Sky", pager.getAdapter().getPageTitle(0));
			assertEquals("Nature", pager.getAdapter().getPageTitle(1));

			GridView grid = pager.findViewById(R.id.gridView);
			grid.performItemClick(grid.getChildAt(1), 1, 0);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(app.getString(R.string.saved) + " " + saved, ShadowToast.getTextOfLatestToast());
			assertArrayEquals(Files.readAllBytes(new File(data, "Backgrounds/Sky/night.jpg").toPath()), Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop(0);
		}

		MainActivity.tabsVisible = true; // as in a fresh process: the panel toggle is static
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.backs).performClick();
		ViewGroup tabRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabhost)).getChildAt(0);
		TextView skyTab = (TextView) tabRow.getChildAt(1);
		assertEquals("Sky(1)", skyTab.getText().toString());
		skyTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView strip = main.findViewById(R.id.sticker_recyclerview);
		assertEquals(1, strip.getAdapter().getItemCount());
		waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
		strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
		final ImageView photo = main.findViewById(R.id.image);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		Bitmap night = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(night.getPixel(160, 120), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/** A reply that is not an array gives no categories. */
	@Test
	public void ignoresAReplyThatIsNotAnArray() {
		BackgroundFetcher fetcher = new BackgroundFetcher();
		fetcher.categoryNames = new ArrayList<String>();
		fetcher.new ParseBackgroundsTask().doInBackground("{\"code\":1000,\"message\":\"Table not found\"}");
		assertTrue(fetcher.categoryNames.isEmpty());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
