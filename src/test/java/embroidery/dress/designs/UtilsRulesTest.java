/*
 * Checks rules the app relies on by driving each piece directly. OnSwipeListener is tested on how
 * it turns two screen points, or an angle, into a direction, and on how it passes a fling to
 * onSwipe. PhoneStateMonitor's status text is tested as Robolectric's telephony shadow reports
 * signal changes. ViewUpdater's 100 ms checks are tested by moving the paused main looper's clock
 * forward with idle.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.startapp.common.PhoneStateMonitor;
import com.startapp.sdk.adsbase.m.ViewUpdater;

import embroidery.dress.designs.utils.OnSwipeListener;
import embroidery.dress.designs.utils.OnSwipeListener.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void swipeDirectionFromScreenPointsAndAngleBoundaries() {
        OnSwipeListener swipe = new OnSwipeListener();
        // Screen y grows downward.
        assertEquals(Direction.right, swipe.getDirection(100, 100, 200, 120));
        // From (100, 100) to (110, 0) the finger moves 100 px up and only 10 px across, so the
        // expected direction is up.
        assertEquals(Direction.up, swipe.getDirection(100, 100, 110, 0));
        assertEquals(Direction.left, swipe.getDirection(200, 100, 100, 90));
        assertEquals(Direction.down, swipe.getDirection(100, 100, 90, 200));

        // Each boundary angle belongs to the sector that starts at it: 45 is up, 135 is left, 225
        // is down and 315 is right, while an angle just below each boundary stays in the previous
        // sector.
        double[] angles = {0, 44.9, 45, 134.9, 135, 224.9, 225, 314.9, 315, 359.9};
        Direction[] expected = {Direction.right, Direction.right, Direction.up, Direction.up, Direction.left,
                Direction.left, Direction.down, Direction.down, Direction.right, Direction.right};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("angle " + angles[i], expected[i], Direction.get(angles[i]));
        }

        // A fling hands its direction to onSwipe.
        final List<Direction> swiped = new ArrayList<>();
        OnSwipeListener listener = new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                swiped.add(direction);
                return true;
            }
        };
        long now = SystemClock.uptimeMillis();
        // The fling goes from x 300 to x 100 with a 10 px drop and a negative x velocity, and the
        // test expects exactly one left swipe.
        listener.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 110, 0), -2000, 0);
        assertEquals(Collections.singletonList(Direction.left), swiped);
    }

    @Test
    public void phoneStateMonitorReportsSignalInDbm() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneStateMonitor.start(app);
        PhoneStateMonitor monitor = PhoneStateMonitor.getInstance();
        assertNotNull(monitor);
        // The monitor registers its listener from its own thread.
        for (int i = 0; i < 500 && telephony.getListener() == null; i++) {
            Thread.sleep(10);
        }
        // The wait allows up to 500 sleeps of 10 ms, about 5 s. The status asserted here is the
        // one the monitor gives before any signal strength is set.
        assertEquals("e106", monitor.getStatus());
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build());
        // An RSSI of -93 set on a GSM cell comes back as the same number with a dBm unit.
        assertEquals("-93 dBm", monitor.getStatus());
        // No GSM signal reports ASU 99, the marker for unknown.
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.emptyList()).build());
        assertEquals("e106", monitor.getStatus());
    }

    @Test
    public void viewUpdaterChecksEvery100msUntilToldToStopOrCancelled() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(screen);
        screen.setContentView(view);
        final List<Boolean> checks = new ArrayList<>();
        // The callback hides the view on every call and returns true while fewer than three checks
        // are recorded, so the third call returns false.
        new ViewUpdater(view, 0, prev -> {
            checks.add(prev);
            view.setVisibility(View.INVISIBLE);
            return checks.size() < 3;
        });
        idle(99);
        assertEquals(0, checks.size());
        // Nothing runs in the first 99 ms; one more millisecond makes the first check due at 100
        // ms.
        idle(1);
        assertEquals(Collections.singletonList(true), checks);
        idle(1000);
        // Over the next second only two more calls come, both with false, and none come after the
        // third returns false.
        assertEquals(Arrays.asList(true, false, false), checks);

        final List<Boolean> cancelled = new ArrayList<>();
        // ArrayList.add always returns true, so this updater keeps going; after 250 ms it has run
        // at 100 and 200 ms.
        ViewUpdater updater = new ViewUpdater(view, 0, prev -> cancelled.add(prev));
        idle(250);
        assertEquals(2, cancelled.size());
        updater.cancel();
        // After cancel, a further second of looper time adds no call.
        idle(1000);
        assertEquals(2, cancelled.size());
    }

    /**
     * Moves the main looper's clock forward by the given time and runs every message that falls
     * due in it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
