package embroidery.dress.designs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, and a main looper that runs on while the app's
 * background threads (loopj, AsyncTask) do real work. Robolectric lays views out but draws no
 * frames, so the host's part of drawing the screen (which makes DSTViewer render) is done here.
 */
final class TestHost {

    private TestHost() {
    }

    /**
     * Starts the server once, and makes FileProvider forget the roots it resolved: it keeps them
     * in a static cache, which would point this test at an earlier test's external storage.
     */
    static void startServer() {
        StubServer.start();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given app time, letting background threads work meanwhile. */
    static void settle(Activity screen, long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(screen);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    static void until(Activity screen, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            step(screen);
        }
    }

    private static void step(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = screen.getWindow().getDecorView();
        if (!screen.isDestroyed() && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
