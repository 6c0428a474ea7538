package com.dorvinia.photomixer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, as the launcher does (or one screen by its intent),
 * saves a screenshot and prints the texts on screen. Not part of the test suite: run it with
 * mvn -q -B test -Dtest=Start [-Dactivity=Class -Daction=Action -Dextras=k=v,... -Dstream=file -Dimage=file -Dserver=url -Dwait=ms -Dshot=file.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// GPUImage views ask the device for OpenGL ES 2; rendering itself needs a GPU this host lacks.
		ConfigurationInfo gl = new ConfigurationInfo();
		// 0x20000 is version 2.0, with the major version in the upper 16 bits and the minor in the
		// lower.
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		// As a user who granted the permissions MainActivity asks for.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// The server setting: the backend the app fetches from (the README's backend stand-in).
		if (System.getProperty("server") != null)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", System.getProperty("server")).commit();

		String name = System.getProperty("activity");
		// Without -Dactivity, the package's launcher intent is used. That intent names its
		// component, which the build below needs.
		Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(System.getProperty("action", Intent.ACTION_MAIN)).setClassName(app, name);
		// Each pair splits on its first '=' only, so values may contain '=' but not ','. Pairs
		// without '=' are skipped, including the single empty entry when no extras are given.
		for (String pair : System.getProperty("extras", "").split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2)
				continue;
			// Integer-looking values become ints, and parseInt throws on values out of int range.
			// "true" and "false" become booleans; anything else stays a String.
			if (kv[1].matches("-?\\d+"))
				intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			else if (kv[1].matches("true|false"))
				intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
			else
				intent.putExtra(kv[0], kv[1]);
		}
		// The image the editor hands on to its edit screens and to the share screens.
		if (System.getProperty("image") != null)
			PhotoEditor.sourceBitmap = PhotoEditor.resultBitmap = BitmapFactory.decodeFile(System.getProperty("image"));
		if (System.getProperty("stream") != null)
			intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(System.getProperty("stream"))));

		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// What the screen fetches or works out in the background has -Dwait milliseconds to show.
		for (long end = System.currentTimeMillis() + Long.getLong("wait", 0); ; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() >= end)
				break;
		}

		String shot = System.getProperty("shot", "target/screen.png");
		System.out.println(screen.getName() + (activity.isFinishing() ? " (finished)" : "") + ", screenshot " + shot);
		save(activity.getWindow().getDecorView(), shot);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog, screenshot " + shot.replace(".png", "-dialog.png"));
			save(dialog.getWindow().getDecorView(), shot.replace(".png", "-dialog.png"));
		}
	}

	private static void save(View root, String path) throws Exception {
		// Uses the laid-out size; at mdpi one dp is one pixel. createBitmap throws if the view has
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(root);
	}

	private static void print(View view) {
		// isShown() also checks ancestors, so hidden subtrees are skipped whole. Texts print
		// depth-first in child order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
