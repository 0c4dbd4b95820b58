// A plain stand-in for the StartApp ad SDK (no network): the visibility check that ViewUpdater
// runs every 100 ms.
package com.startapp.sdk.adsbase.m;

import android.graphics.Rect;
import android.view.View;

public class a {

    /**
     * Whether the view is on screen: not null and shown, and for a mode other than 0 also with a
     * visible area.
     */
    public static boolean a(View view, int mode) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (mode == 0) {
            return true;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }
}
