/* Stand-in for bga-baseadapter's BGAOnRVItemClickListener (cn.bingoogolapple, served by no registry). */
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
