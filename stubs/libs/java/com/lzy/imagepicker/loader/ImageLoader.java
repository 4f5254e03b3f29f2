/* Stand-in for lzy's ImageLoader (com.lzy.widget:imagepicker, served by no registry): the app's GlideImageLoader implements it. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
