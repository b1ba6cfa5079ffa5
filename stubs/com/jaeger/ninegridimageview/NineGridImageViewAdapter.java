// Stand-in for jaeger NineGridImageView's NineGridImageViewAdapter: shows one picture and hears taps on it.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /** index is the tapped picture's place in list, the list given to setImagesData. */
    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }
}
