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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	@Test
	public void resizeBitmapFitsTheBoxKeepingTheRatioDownOrUp() {
		assertSize(1080, 540, ImageUtils.resizeBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1920));
		assertSize(300, 600, ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 1080, 600));
	}

	@Test
	public void imageFilesAreCappedAtTheLongestSide() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File big = write(new File(dir, "big.jpg"), 3000, 1000);
		File small = write(new File(dir, "small.jpg"), 300, 100);
		String out = new File(dir, "out.png").getPath();

		ImageUtils.resizeImageFile(big.getPath(), out, 1000);
		assertSize(1000, 333, BitmapFactory.decodeFile(out));
		ImageUtils.resizeImageFile(small.getPath(), out, 1000);
		assertSize(300, 100, BitmapFactory.decodeFile(out));
		// A picked image reached only through its URI goes to MUS.png, capped at the longer screen side.
		String path = ImageUtils.scaleImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(big), 600, 800);
		assertEquals(Environment.getExternalStorageDirectory() + "/MUS.png", path);
		assertSize(800, 267, BitmapFactory.decodeFile(path));

		File notAnImage = new File(dir, "notes.jpg");
		try (FileOutputStream stream = new FileOutputStream(notAnImage)) {
			stream.write("not an image".getBytes());
		}
		assertThrows(IOException.class, () -> ImageUtils.resizeImageFile(notAnImage.getPath(), out, 1000));
	}

	private static File write(File file, int width, int height) throws Exception {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		return file;
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
