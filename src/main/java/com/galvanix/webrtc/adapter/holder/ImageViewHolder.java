/*
 * Wraps an item whose root view is itself a WebImageView and exposes it typed. Passing any other
 * view makes the constructor throw ClassCastException.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.widget.WebImageView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public final WebImageView imageView;

    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (WebImageView)itemView;
    }
}
