/*
 * Polls a view on the main thread: the constructor schedules a task that every 100 ms passes the
 * weakly held view and the mode to a.a, then hands the boolean result to the listener, which keeps
 * the loop going by returning true; cancel ends it.
 */
package com.startapp.sdk.adsbase.m;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewUpdater {
    private final WeakReference<View> viewRef;
    private final int mode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewUpdater(View view, int mode, UpdateListener listener) {
        viewRef = new WeakReference<>(view);
        this.mode = mode;
        // Re-checks the view every 100 ms for as long as the listener asks for it
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                View view = viewRef.get();
                boolean visible = a.a(view, mode);
                if (listener.onUpdate(visible)) {
                    handler.postDelayed(this, 100L);
                }
            }
        }, 100L);
    }

    public final void cancel() {
        // Null matches every pending callback on this handler, so this drops the next scheduled
        // run.
        handler.removeCallbacksAndMessages(null);
    }

    public interface UpdateListener {
        boolean onUpdate(boolean visible);
    }
}
