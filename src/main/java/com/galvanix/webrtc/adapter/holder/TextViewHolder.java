/*
 * Wraps an item whose root view is a TextView, cast once here so that binding code can set its
 * text directly.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public TextViewHolder(@NonNull View itemView) {
        super(itemView);
        this.textView =(TextView) itemView;
    }
}
