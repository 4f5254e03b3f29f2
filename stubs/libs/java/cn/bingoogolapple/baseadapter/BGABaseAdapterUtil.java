/* Stand-in for bga-baseadapter's BGABaseAdapterUtil (cn.bingoogolapple, served by no registry). */
package cn.bingoogolapple.baseadapter;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Resources;

public class BGABaseAdapterUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The running application, for helpers called without a Context. */
    public static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
