/* Stand-in for bga-photopicker's BGAImage (cn.bingoogolapple, served by no registry): loads through Glide. */
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BGAImage {
    public static void display(ImageView imageView, int placeholderResId, String path, int size) {
        Glide.with(imageView).load(path).placeholder(placeholderResId).override(size, size).into(imageView);
    }
}
