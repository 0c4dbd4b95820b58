/*
 * Callback for a row click: position, view, path and download flag.
 */
package embroidery.dress.designs.adapter;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClick(int position, View v, String filepath,boolean btndownload);
}
