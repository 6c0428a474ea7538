/*
 * Checks ImageUtils' resizing against real JPEG files in the app cache. A file path is scaled so
 * its longer side meets a cap. A URI is scaled into MUS.png on external storage, capped by the
 * longer of two screen sides. A file that does not decode raises IOException.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules that no job test reaches: the screens import photos smaller than the screen, by file path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	@Test
	public void imageFilesAreCappedAtTheLongestSide() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// A 3000x1000 photo keeps a 3:1 ratio. A cap of 1000 gives 1000x333 and a cap of 800 gives
		// 800x267, both matching 1000/3 and 800/3 rounded to the nearest pixel.
		File big = write(new File(dir, "big.jpg"), 3000, 1000);
		String out = new File(dir, "out.png").getPath();

		ImageUtils.resizeImageFile(big.getPath(), out, 1000);
		assertSize(1000, 333, BitmapFactory.decodeFile(out));
		// A picked image reached only through its URI goes to MUS.png, capped at the longer screen side.
		String path = ImageUtils.scaleImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(big), 600, 800);
		assertEquals(Environment.getExternalStorageDirectory() + "/MUS.png", path);
		assertSize(800, 267, BitmapFactory.decodeFile(path));

		File notAnImage = new File(dir, "notes.jpg");
		try (FileOutputStream stream = new FileOutputStream(notAnImage)) {
			stream.write("not an image".getBytes());
		}
		// These are text bytes under a .jpg name, so the failure comes from decoding and not from
		// the extension.
		assertThrows(IOException.class, () -> ImageUtils.resizeImageFile(notAnImage.getPath(), out, 1000));
	}

	/**
	 * Writes a blank bitmap as a JPEG at quality 90, giving the decoder a real file.
	 */
	private static File write(File file, int width, int height) throws Exception {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		return file;
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		// Compares one WxH string, so a failure shows both sides at once.
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
