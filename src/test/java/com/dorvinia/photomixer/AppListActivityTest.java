package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	@Test
	public void listsAppsByCoinsAndRewardsTheInstalledOne() throws Exception {
		ActivityController<AppListActivity> controller = open(new File("stubs/backend-data"));
		AppListActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(Arrays.asList("Color Cam", "Step Count", "Notepad"), rows(list));
		assertEquals("Earn 50 coins", ((TextView) list.getChildAt(0).findViewById(R.id.value)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.colorcam", store.getDataString());
		assertEquals("com.example.colorcam", pref.getString("packagename", null));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.colorcam";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		controller.pause().stop().restart().resume();
		await(activity);
		assertEquals(60, pref.getInt("coins", 0));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("\"Color Cam\"") && message.contains("You earned 50 coins") && message.contains("Your total is 60 coins"));
		assertEquals(Arrays.asList("Step Count", "Notepad"), rows(list));

		// Leaving and coming back while the list is still being made lists each app once.
		controller.pause().resume().pause().resume();
		CountDownLatch parsed = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(parsed::countDown);
		assertTrue(parsed.await(10, TimeUnit.SECONDS));
		await(activity);
		assertEquals(Arrays.asList("Step Count", "Notepad"), rows(list));
	}

	@Test
	public void serverThatCannotBeReachedAsksToCheckTheConnection() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		pref.edit().putString("server", "http://localhost:" + port).commit();
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.check_internet), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void iconThatCannotBeFetchedDoesNotCrashTheList() throws Exception {
		File data = tmp.newFolder();
		new File(data, "icons").mkdir();
		Files.copy(new File("stubs/backend-data/icons/colorcam.png").toPath(), new File(data, "icons/colorcam.png").toPath());
		Files.writeString(new File(data, "CoinSystem.tsv").toPath(), "Package_Name\tApp_Name\tCoins\tApp_Icon\n"
				+ "com.example.colorcam\tColor Cam\t50\tcolorcam.png\ncom.example.broken\tBroken\t20\tmissing.png\n");
		ListView list = open(data).get().findViewById(R.id.listview);
		assertEquals(Arrays.asList("Color Cam"), rows(list));
	}

	private ActivityController<AppListActivity> open(File data) throws Exception {
		server = BackendStandIn.start(data, 0);
		pref.edit().putString("server", "http://localhost:" + server.getAddress().getPort()).commit();
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
		await(controller.get());
		return controller;
	}

	/** Waits until the fetch and the icon downloads end and the list is laid out. */
	private static void await(AppListActivity activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity.findViewById(R.id.loadingPanel).getVisibility() != View.VISIBLE || activity.findViewById(R.id.noapps).getVisibility() == View.VISIBLE)
				break;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
		return names;
	}
}
