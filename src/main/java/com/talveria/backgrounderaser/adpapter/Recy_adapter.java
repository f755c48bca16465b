/*
 * Feeds an array of drawable resource ids to a RecyclerView. Every tile is inflated from
 * gallery_item and given the id at its position, and the count is the array's length. The context
 * field is package-visible so the file-based subclass can pass it to Glide.
 */
package com.talveria.backgrounderaser.adpapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talveria.backgrounderaser.R;

/**
 * Shows each drawable as a tile; position i is images[i].
 */
public class Recy_adapter extends RecyclerView.Adapter<Recy_adapter.ImageHolder> {
    final Context context;
    private final int[] images;

    public Recy_adapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            // The layout's root view must be an ImageView, or this cast throws.
            image = (ImageView) itemView;
        }
    }
}
