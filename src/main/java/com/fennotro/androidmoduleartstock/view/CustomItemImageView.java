/*
 * Shows a looping loading animation in an image view, then replaces it with a thumbnail read from
 * app assets, from a cached file in external storage, or from a download that is then cached. load
 * builds a LoadTask, which starts the animation immediately and is returned as a Runnable. run
 * does all reading, downloading and caching without touching the view, and posts its outcome in a
 * Bundle to a main-looper Handler. handleMessage stops the animation, gives a file or byte array
 * to Glide, and reports to the FinishLoadingCallback the view holds weakly.
 */
package com.fennotro.androidmoduleartstock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.fennotro.androidmoduleartstock.util.JniUtils;

import download.Downloader;
import download.ExceptionListener;

import callbacks.FinishLoadingCallback;

import io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import res.Drawables;
import res.Strings;

/*
    ImageView for Thumbnails
*/
public class CustomItemImageView extends AppCompatImageView {

    /**
     * Raw WeakReference, so every use casts the result back to Context.
     */
    private final WeakReference contextRef;
    /**
     * Shared by every LoadTask of this view: a later load replaces it, so an earlier task that
     * finishes afterwards reports to the newer callback.
     */
    private WeakReference callback = null;
    /**
     * Only the most recent task is kept, so cancelLoad cannot reach tasks created by earlier load
     * calls.
     */
    private LoadTask loadTask;

    /**
     * This two-argument form is the one Android uses when inflating the view from XML.
     */
    public CustomItemImageView(@NonNull Context context, @Nullable AttributeSet attrs) { // Constructor
        super(context, attrs);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Nothing is loaded here; the returned task must be run by the caller. Because the LoadTask
     * constructor changes this view's drawable, load belongs on the main thread.
     */
    public Runnable load(String url, String fileName, String cacheKey, boolean encrypt, boolean readFromAssets,
                         String mediaTypePath, String fileExtension, String timeStockFolderName, FinishLoadingCallback finishLoadingCallback,
                         ExceptionListener indexOnExceptionListener) { // public method for loading Thumbnails

        callback = new WeakReference(finishLoadingCallback);

        loadTask = new LoadTask((Context)contextRef.get(), url, fileName, cacheKey, encrypt, readFromAssets,
                mediaTypePath, fileExtension, timeStockFolderName, indexOnExceptionListener);
        return loadTask;
    }

    /**
     * Only sets the flag; a run already past its last check still posts. A run stopped early posts
     * nothing, so the loading animation keeps going and no callback fires.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    // For loading Thumbnails if not already cached in Async-Thread
    public class LoadTask implements Runnable {

        /**
         * Held separately from the view's reference so the task can be checked on its own.
         */
        private final WeakReference contextRef;
        private final WeakReference listenerRef;

        private final String url;
        private final String fileName;
        private final String cacheKey;
        private final boolean encrypt;
        private final boolean readFromAssets;
        private final String mediaTypePath;
        private final String fileExtension;
        private final String timeStockFolderName;
        /**
         * Bundle keys that link what run writes to what handleMessage reads back.
         */
        private final String bytesKey = "ImageBytes", fileKey = "ImageFile", errorKey = "ImageErrorMessage";

        /**
         * Volatile because cancel and run are normally called on different threads, so run must
         * see the latest value.
         */
        private volatile boolean cancelled = false;
        private final Handler handler;
        /**
         * Stays null when the context was already gone at construction, which is why handleMessage
         * checks it before stopping.
         */
        private AnimationDrawable drawable;

        public LoadTask(Context context, String url, String fileName, String cacheKey,
                        boolean encrypt, boolean readFromAssets, String mediaTypePath,
                        String fileExtension, String timeStockFolderName, ExceptionListener indexOnExceptionListener) {

            contextRef = new WeakReference<>(context);
            this.url = url;
            this.fileName = fileName;
            this.cacheKey = cacheKey;
            this.encrypt = encrypt;
            this.readFromAssets = readFromAssets;
            this.mediaTypePath = mediaTypePath;
            this.fileExtension = fileExtension;
            this.timeStockFolderName = timeStockFolderName;
            this.listenerRef = new WeakReference<>(indexOnExceptionListener);

            // The animation only appears when the context is still alive.
            if (contextRef.get() != null) {
                setImageDrawable(ContextCompat.getDrawable((Context) contextRef.get(), Drawables.loadingAnimation));
                // The cast assumes the loadingAnimation resource is an animation list;
                // setOneShot(false) makes it loop until handleMessage stops it.
                drawable = (AnimationDrawable) getDrawable();
                drawable.setOneShot(false);
                drawable.start();
            }
            // Binding to the main looper lets run post from any thread while handleMessage always
            // runs on the UI thread.
            handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }

        private boolean handleMessage(Message msg) {

            Bundle b = msg.getData();
            // Either or both values may be null; run sends a file only on the cached, non-encrypt
            // path and bytes otherwise.
            byte[] bytes = b.getByteArray(bytesKey);
            File file = null;
            Serializable serializable = b.getSerializable(fileKey);
            if (serializable instanceof File) {
                file = (File) serializable;
            }
            String errorMsg = b.getString(errorKey);

            // The animation is stopped and cleared before any result, so even a failure leaves the
            // view empty instead of spinning.
            if (drawable != null && drawable.isRunning()) {
                drawable.stop();
            }
            setImageDrawable(null);

            if (contextRef.get() != null) {
                // Glide.with rejects a destroyed Activity, so a finishing or destroyed one, or a
                // context that is not an Activity at all, is reported as a failure.
                if (contextRef.get() instanceof Activity
                        && !((Activity)contextRef.get()).isFinishing()
                        && !((Activity)contextRef.get()).isDestroyed()) {

                    // A readable file wins over bytes.
                    if (file != null && file.exists() && file.canRead()) {
                        Glide.with((Context) contextRef.get()).load(file).into(CustomItemImageView.this);
                        if (callback != null && callback.get() != null) {
                            ((FinishLoadingCallback) callback.get()).onFinished(true, null);
                        }
                    } else if (bytes != null && bytes.length > 0) {
                        Glide.with((Context) contextRef.get()).load(bytes).into(CustomItemImageView.this);
                        if (callback != null && callback.get() != null) {
                            ((FinishLoadingCallback) callback.get()).onFinished(true, null);
                        }
                    } else {
                        // Neither a usable file nor bytes arrived; errorMsg may still be null, for
                        // example after a download IOException.
                        if (callback != null && callback.get() != null) {
                            ((FinishLoadingCallback) callback.get()).onFinished(false, errorMsg);
                        }
                    }
                } else {
                    if (callback != null && callback.get() != null) {
                        ((FinishLoadingCallback) callback.get()).onFinished(false, errorMsg);
                    }
                }
            } else {
                if (callback != null && callback.get() != null) {
                    ((FinishLoadingCallback) callback.get()).onFinished(false, errorMsg);
                }
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Each cancelled check returns without posting, so no result or callback follows.
            if (cancelled) {
                return;
            }

            byte[] bytes = null;
            File file = null;
            String errorMsg = null;

            // try-block for thumbnails if included in App assets-folder
            if (readFromAssets) {
                // With a null or empty fileName this branch reads nothing, and the later post
                // carries only nulls, which handleMessage reports as failure.
                if (fileName != null && !fileName.isEmpty() && contextRef != null && contextRef.get() != null) {

                    // The asset path is mediaTypePath + "/" + fileName + fileExtension; for
                    // example "thumbs", "a1" and ".png" give "thumbs/a1.png".
                    try (InputStream is = ((Context) contextRef.get()).getAssets().open(
                            mediaTypePath + "/" + fileName + fileExtension)) {

                            if (cancelled) {
                                return;
                            }
                        bytes = StreamUtils.readBytes(is);

                        if (cancelled) {
                            return;
                        }

                        // Asset bytes go through the native transform before being posted.
                        if (encrypt) {
                            bytes = JniUtils.encodeBytes(bytes);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Unlike the download path, an asset read failure supplies a user-facing
                        // message.
                        errorMsg = ((Context)contextRef.get()).getString(Strings.imageLoadError);
                        if (listenerRef != null && listenerRef.get() != null) {
                            ((ExceptionListener)listenerRef.get()).onException(e, "IOException");
                        }
                    }
                }
            } else {
                if (contextRef != null && contextRef.get() != null) {

                    // Cached thumbnails live in a "Thumbnails" subfolder of the app's external
                    // files directory for timeStockFolderName.
                    File timeLocalStockFolder = ((Context) contextRef.get()).getExternalFilesDir(timeStockFolderName);
                    File thumbnailFolder = new File(timeLocalStockFolder, "Thumbnails");

                    file = new File(thumbnailFolder, fileName + fileExtension);
                    if (cancelled) {
                        return;
                    }

                    // A missing, unreadable or zero-length file counts as a cache miss and
                    // triggers a download.
                    if (!file.exists() || !file.canRead() || file.length() <= 0) {
                            try {
                                String encodeUrl = url;
                                // Only spaces are escaped; "a b.jpg" becomes "a%20b.jpg", and no
                                // other characters are changed.
                                if (url.contains(" ")) {
                                    encodeUrl = url.replace(" ", "%20");
                                }

                                // The listener is passed along so Downloader can report its own
                                // failures.
                                Downloader.Result response = Downloader.download((Context)contextRef.get(), encodeUrl, fileName + fileExtension, cacheKey,
                                        1, listenerRef != null ? (ExceptionListener) listenerRef.get() : null);

                                if (cancelled) {
                                    return;
                                }

                                InputStream inputStream = response.stream;
                                if (inputStream != null) {

                                    // The stream is closed whether or not the read succeeds.
                                    try {
                                        bytes = StreamUtils.readBytes(inputStream);
                                    } finally {
                                        // The stream is closed here even when reading throws.
                                        response.stream.close();
                                    }
                                } else {
                                    // With no stream, an empty error text is ignored, so errorMsg
                                    // can remain null.
                                    if (response.errorMessage != null && !response.errorMessage.isEmpty()) {
                                        errorMsg = response.errorMessage;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // errorMsg is not set here, so the callback receives a null
                                // message for this failure.
                                if (listenerRef != null && listenerRef.get() != null) {
                                    ((ExceptionListener)listenerRef.get()).onException(e, "IOException");
                                }
                            }

                            if (cancelled) {
                                return;
                            }

                            // cache the downloaded bytes in the thumbnail folder
                            if (bytes != null && bytes.length > 0) {
                                // The folder is resolved again and created if needed; if mkdirs
                                // fails, nothing is cached but the bytes are still posted.
                                File externalFilesDir = ((Context) contextRef.get()).getExternalFilesDir(timeStockFolderName);
                                File thumbnailFolder1 = new File(externalFilesDir, "Thumbnails");
                                if (thumbnailFolder1.exists() || thumbnailFolder1.mkdirs()) {

                                    String filePath1 = thumbnailFolder1.getAbsolutePath() + "/" + fileName + fileExtension;
                                    File file1 = new File(filePath1);

                                    if (cancelled) {
                                        return;
                                    }

                                    try {
                                        // Writes only when no usable copy exists, so a valid
                                        // cached file is never overwritten.
                                        if (!file1.exists() || !file1.canRead() || file1.length() <= 0) {
                                            FileOutputStream fileOutputStream = new FileOutputStream(file1);
                                            try {
                                                fileOutputStream.write(bytes);
                                            } finally {
                                                fileOutputStream.close();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (listenerRef != null && listenerRef.get() != null) {
                                            ((ExceptionListener)listenerRef.get()).onException(e, "Exception");
                                        }
                                        // A write failure removes any partial file so the next
                                        // load does not treat it as cached.
                                        if (file1.exists()) {
                                            file1.delete();
                                        }
                                    }

                                    // An empty file left behind is removed as well.
                                    if (file1.exists() && file1.length() <= 0) {
                                        file1.delete();
                                    }
                                }
                            }

                            if (cancelled) {
                                return;
                            }

                            // The transform runs after caching, so the file on disk keeps the
                            // downloaded bytes while the view receives the transformed ones.
                            if (encrypt && bytes != null && bytes.length > 0) {
                                bytes = JniUtils.encodeBytes(bytes);
                            }
                            // the loaded bytes are passed on instead of the file
                            file = null;

                    } else { // if file exists and not cancelled
                        // On a cache hit without encrypt, bytes stay null and the File itself is
                        // posted for Glide to load.
                        if (encrypt) {
                            FileInputStream is;
                            bytes = null;
                            // Opening is kept separate from reading so that an open failure leaves
                            // is null and skips the read.
                            try {
                                is = new FileInputStream(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorMsg = ((Context)contextRef.get()).getString(Strings.imageLoadError);
                                if (listenerRef != null && listenerRef.get() != null) {
                                    ((ExceptionListener)listenerRef.get()).onException(e, "IOException");
                                }
                                is = null;
                            }

                            if (is != null) {
                                // Try-with-resources closes the stream whether or not the read
                                // succeeds.
                                try (FileInputStream fileInputStream = is) { // syntax: try with resources

                                    bytes = StreamUtils.readBytes(fileInputStream);

                                    if (cancelled) {
                                        return;
                                    }

                                    // A zero-length read skips the transform and is posted as an
                                    // empty array, which handleMessage treats as failure.
                                    if (bytes.length > 0) {
                                        bytes = JniUtils.encodeBytes(bytes);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    errorMsg = ((Context)contextRef.get()).getString(Strings.imageLoadError);
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        ((ExceptionListener)listenerRef.get()).onException(e, "IOException");
                                    }
                                }
                            }
                            // the decoded bytes are passed on instead of the file
                            file = null;
                        }
                    }
                } else {
                    // When the context is gone, no message is posted, so the animation is not
                    // stopped and no callback is invoked.
                    return;
                }
            }

            if (handler == null)
                return;

            // A null byte array, file or message can be put in the Bundle; handleMessage checks
            // each one.
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putByteArray(bytesKey, bytes);
            // File implements Serializable, which lets it go into the Bundle.
            b.putSerializable(fileKey, file);
            b.putString(errorKey, errorMsg);
            msg.setData(b);
            // Hands the result to the main thread, where handleMessage updates the view.
            handler.sendMessage(msg);
        }
    }
}
