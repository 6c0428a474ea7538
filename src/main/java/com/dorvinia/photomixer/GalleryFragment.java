/*
 * Builds a list of image addresses and shows them as a grid of square thumbnails, loaded with
 * Glide through the inner ImageAdapter. The adapter is handed the same imagePaths list the
 * fragment fills through addImages. Tapping a cell downloads that image on a background AsyncTask
 * into DCIM/.Background/<categoryName> and reports the outcome with a toast on the main thread.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class GalleryFragment extends Fragment {

    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Subfolder name under DCIM/.Background that downloads are saved into; the download task reads
     * it when it runs.
     */
    String categoryName;

    /**
     * Splits a comma-separated name list and appends path + name + ".jpg" for each entry, in
     * order. For example, "a,b" with path "p/" adds "p/a.jpg" and "p/b.jpg". An empty string still
     * yields one entry, "p/.jpg", because splitting it returns a single empty name.
     */
    public void addImages(String imageNames, String path) {
        String[] names = imageNames.split(",");
        for (String name : names) {
            imagePaths.add(path + name + ".jpg");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_first,container,false);
        GridView gv = v.findViewById(R.id.gridView);
        gv.setAdapter(new ImageAdapter(getContext(), imagePaths));
        // A tap downloads the image into DCIM/.Background/<categoryName>/, where MainActivity lists it.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken once on the main thread; the application context stays usable in
                // onPostExecute even if the fragment is detached before the download ends.
                final Context context = getContext().getApplicationContext();
                new AsyncTask<String, Void, File>() {
                    @Override
                    protected File doInBackground(String... url) {
                        // mkdirs creates any missing parent folders and just returns false when
                        // the folder already exists.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Background/" + categoryName);
                        dir.mkdirs();
                        // The file name is the text after the last '/', so "p/b.jpg" saves as
                        // "b.jpg". An existing file of that name is overwritten by
                        // FileOutputStream.
                        File file = new File(dir, url[0].substring(url[0].lastIndexOf('/') + 1));
                        try (InputStream in = new URL(url[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks; the loop ends when read returns -1 at end of
                            // stream.
                            for (int n; (n = in.read(buffer)) > 0; )
                                out.write(buffer, 0, n);
                            return file;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure, network or disk, yields null, which onPostExecute shows
                            // as the error message.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        // Runs on the main thread with the task's result. A non-null file shows
                        // the saved message plus the file path; null shows the two error strings
                        // joined by a space.
                        Toast.makeText(context, file != null ? context.getString(R.string.saved) + " " + file : context.getString(R.string.error1) + " " + context.getString(R.string.save_image_), Toast.LENGTH_SHORT).show();
                    }
                }.execute(imagePaths.get(position));
            }
        });
        return v;
    }

    /**
     * Adapter over the image address list. It creates one ImageView per cell and leaves loading
     * and caching to Glide.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> imageNames;

        // Constructor
        public ImageAdapter(Context context, ArrayList<String> imageNames) {
            this.context = context;
            this.imageNames = imageNames;
        }

        @Override
        public int getCount() {
            return imageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return imageNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on each call, and convertView is not reused.
            ImageView imageView = new ImageView(context);

            // Tied to the fragment's lifecycle, so Glide can cancel pending loads when the
            // fragment goes away. The no_image drawable shows both while loading and on failure.
            Glide.with(GalleryFragment.this)
                    .load(imageNames.get(position))
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(imageView);

            int width = 0, height = 0;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;

            // Each cell is a square half the screen width, e.g. 540x540 px on a 1080 px wide
            // screen; the height read above is not used.
            imageView.setLayoutParams(new AbsListView.LayoutParams(width/2, width/2));

            imageView.setPadding(5, 5, 5, 5);
            return imageView;
        }
    }
}
