package com.dorvinia.photomixer;

import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** Makes Robolectric's storage behave as a device's, for the tests that save or share files. */
final class TestStorage {

	/**
	 * Call in each test that saves or shares a file, before the app first resolves a FileProvider
	 * root.
	 */
	static void asOnDevice() throws Exception {
		// As on a device, the public folders lie in external storage, the FileProvider's root.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// FileProvider keeps its roots for the life of the process, while each test has its own storage folder.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, so it is reached by reflection and read with null as
		// the instance.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// The app keeps legacy storage (target 28), where a media row may name its file; Robolectric's media provider refuses that.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}
}
