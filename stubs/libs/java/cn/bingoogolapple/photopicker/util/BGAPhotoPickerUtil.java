/* Stand-in for bga-photopicker's BGAPhotoPickerUtil (cn.bingoogolapple, served by no registry). */
package cn.bingoogolapple.photopicker.util;

import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;

public class BGAPhotoPickerUtil {
    public static void show(int resId) {
        Toast.makeText(BGABaseAdapterUtil.getApp(), resId, Toast.LENGTH_SHORT).show();
    }
}
