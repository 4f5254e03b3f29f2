/*
 * Lets the lzy ImagePicker load thumbnails through Glide and clear Glide's memory cache.
 */
package com.valleto.qingchao.manager;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.zentelio.http.config.AppConfig;

/**
 * lzy ImagePicker 的图片加载器，用 Glide
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The requested width and height are not passed on, so Glide sizes the image to the target
        // view.
        Glide.with(activity).load(path).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // No Activity is passed in here, so the application context from AppConfig gets the Glide
        // instance.
        Glide.get(AppConfig.getApplicationContext()).clearMemory();
    }
}
