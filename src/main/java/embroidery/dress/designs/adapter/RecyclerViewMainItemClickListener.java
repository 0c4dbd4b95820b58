/*
 * Row click callback that also carries the enclosing section's index.
 */
package embroidery.dress.designs.adapter;

import android.view.View;

public interface RecyclerViewMainItemClickListener {

    void onItemClick(int position,int mainPos, View v, String filepath,boolean btndownload);

}
