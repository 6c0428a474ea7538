// Stand-in for the art stock module's controller: shows the image files of a folder under the app's external files and reports the one tapped.
package z0;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import c1.ResourceType;
import f1.ArtStockCallback;

public class ArtStockController
{
    private static final int THUMBNAIL_SIZE = 256;

    private final Activity activity;
    private final String folder;
    private RelativeLayout container;
    private ArtStockCallback callback;

    ArtStockController(Activity activity, String folder)
    {
        this.activity = activity;
        this.folder = folder;
    }

    public void init(RelativeLayout container, ResourceType resourceType)
    {
        this.container = container;
    }

    public void setCallback(ArtStockCallback callback)
    {
        this.callback = callback;
    }

    public void load(Context context)
    {
        container.removeAllViews();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);

        File dir = context.getExternalFilesDir(folder);
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null)
        {
            Arrays.sort(files);
            for (File file : files)
            {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                if (file.isFile() && bounds.outWidth > 0 && bounds.outHeight > 0)
                    list.addView(thumbnail(context, file, bounds.outWidth, bounds.outHeight));
            }
        }

        if (list.getChildCount() == 0)
        {
            showEmpty(context);
            return;
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        container.addView(scroll, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private View thumbnail(Context context, final File file, final int width, final int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(width, height) / options.inSampleSize > THUMBNAIL_SIZE)
            options.inSampleSize *= 2;

        ImageView image = new ImageView(context);
        image.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        image.setAdjustViewBounds(true);
        image.setPadding(8, 8, 8, 8);
        image.setContentDescription(file.getName());
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null)
                    callback.onImageSelected(file.getName(), folder, width, height, true, false, false);
            }
        });
        return image;
    }

    private void showEmpty(Context context)
    {
        LinearLayout empty = new LinearLayout(context);
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView message = new TextView(context);
        message.setText("No images found");
        empty.addView(message);

        Button retry = new Button(context);
        retry.setText("Retry");
        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null)
                    callback.onRetry();
            }
        });
        empty.addView(retry);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(empty, params);
    }

    public void refresh()
    {
        load(activity);
    }

    /**
     * Back cancels the pick: the host finishes with no result.
     */
    public void handleBack()
    {
        if (callback != null)
            callback.onExit(true);
    }
}
