/*
 * Reuses the parent's tile layout and holder but binds and counts from the file list. The empty
 * array given to super is never read, since both methods that use it are overridden. Glide loads
 * each file into its tile.
 */
package com.talveria.backgrounderaser.adpapter;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Shows each picture file as a tile; position i is files.get(i).
 */
public class Recy_Image_File_Adapter extends Recy_adapter {
    private final List<File> files;

    public Recy_Image_File_Adapter(Context context, List<File> files) {
        super(context, new int[0]);
        this.files = files;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Glide.with(context).load(files.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
