/*
 * An image view that hands loading of a path to a shared cloud image loader, with an optional
 * default resource and a grayscale variant.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.google.android.material.imageview.ShapeableImageView;

public class WebImageView extends ShapeableImageView {


	public WebImageView(Context context) {
		super(context);
	}
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

    public void load(String path, int default_res) {
        CloudImageLoaderFactory.get().loadAndApply(this, path, default_res);
	}
    public void load(String path) {
        // Same as load(path, res), with 0 passed as the default resource.
        CloudImageLoaderFactory.get().loadAndApply(this, path, 0);
    }

    public void loadGrayscale(String path, int default_res) {
        CloudImageLoaderFactory.get().loadGrayscale(this, path, default_res);
    }

}
