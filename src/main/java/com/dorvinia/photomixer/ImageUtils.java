package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scaling helpers shared by the screens: fitting bitmaps into a box, dp to pixels, and scaling
 * picked images into a file before they are decoded at full size.
 */
public class ImageUtils {

    /**
     * Fits the bitmap inside maxWidth x maxHeight keeping its aspect ratio, scaling up as well as
     * down. Example: 2000x1000 in 1080x1920 gives 1080x540.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio makes both sides fit: 2000x1000 into 1080x1920 gives min(0.54, 1.92) =
        // 0.54.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Each side is at least 1 px, since createScaledBitmap throws on a zero size. A 5000x1
        // strip at scale 0.1 keeps a height of 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image file with its longest side capped at maxSide and writes it as PNG to
     * outPath. Throws if the file cannot be decoded or written.
     */
    public static void resizeImageFile(String inPath, String outPath, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inPath, options);
        options.inSampleSize = sampleSize(options, maxSide);
        options.inJustDecodeBounds = false;
        writeCapped(BitmapFactory.decodeFile(inPath, options), outPath, maxSide);
    }

    /**
     * The same as resizeImageFile for an image that has only a content URI, capped at the longer
     * screen side and written to MUS.png on external storage. Returns that path.
     */
    public static String scaleImageUri(Context context, Uri uri, int screenWidth, int screenHeight) throws IOException {
        int maxSide = Math.max(screenWidth, screenHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass uses up the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // Every call writes the same file, replacing the previous image.
        String outPath = Environment.getExternalStorageDirectory() + "/MUS.png";
        writeCapped(bitmap, outPath, maxSide);
        return outPath;
    }

    /**
     * The largest power of two that still leaves the longest side at least maxSide, so a large
     * photo is sampled down while decoding instead of filling the memory.
     */
    private static int sampleSize(BitmapFactory.Options bounds, int maxSide) {
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Example: for a 4000 px side and a maxSide of 1080, 4000 / 2 = 2000 passes but 4000 / 4 =
        // 1000 does not, so sample is 2 and the decode is 2000 px.
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static void writeCapped(Bitmap bitmap, String outPath, int maxSide) throws IOException {
        if (bitmap == null) {
            throw new IOException("Image cannot be decoded");
        }
        // Sampling only halves, so the result can still exceed maxSide; this scales it down the
        // rest of the way, for example from 2000 to 1080.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide) {
            bitmap = resizeBitmap(bitmap, maxSide, maxSide);
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
