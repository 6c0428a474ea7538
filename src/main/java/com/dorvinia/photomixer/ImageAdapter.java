/*
 * Shows image URIs as 150 by 150 pixel thumbnails and reports which one the user tapped.
 * RecyclerView asks getItemCount for the size, onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder has Glide load the URI at each position into that holder's image
 * view. A tap on an image passes its position and URI to the one listener set through
 * setOnItemClickListener.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {


    /**
     * The caller's list is kept as given, not copied, so the caller's later changes to it appear
     * here once the adapter is notified.
     */
    private final List<Uri> uris;
    // Takes the list of image URIs to show
    public ImageAdapter(Context context, List<Uri> urisList) {
        uris = urisList;
        this.context = context;
    }
    public Context context;
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current layout position so the URI reported is the one on
                    // screen; a listener must be set before the first tap.
                    listener.onItemClick(getLayoutPosition(), uris.get(getLayoutPosition()));
                }
            });
        }
    }
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder viewHolder, final int position) {

      // Each image is cached on disk, original and resized, but skips the memory cache, is cropped
      // to fill the target, and shows no_image while loading or when loading fails.
      com.bumptech.glide.RequestBuilder<Drawable> load = com.bumptech.glide.Glide.with(context)
                .load(uris.get(position));
        load.thumbnail(0.6f);
         load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true)
                 .centerCrop()
                .override(150, 150)
               .dontAnimate()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_list_item, viewGroup, false);
        return new ImageViewHolder(v);
    }
}
