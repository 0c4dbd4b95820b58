package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public final class PhoneStateMonitor {

	private static volatile PhoneStateMonitor instance = null;

	private volatile PhoneStateListener listener = null;
	volatile String status = "e106";

	public final void stop(final Context context) {
		// Before the monitor's thread has built the listener there is nothing to unregister.
		if (listener != null) {
			listen(context, PhoneStateListener.LISTEN_NONE);
		}
	}

	private void listen(final Context context, int events) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(listener, events);
	}

	public static synchronized void start(final Context context) {
		if (instance == null) {
			instance = new PhoneStateMonitor();
			new Thread(new Runnable() {
				@Override
				public final void run() {
					// PhoneStateListener binds to the creating thread's Looper, so one must exist
					// before the listener is built.
					Looper.prepare();
					try {
						instance.listener = new PhoneStateListener(){
							@Override
							public final void onSignalStrengthsChanged(
									SignalStrength signalStrength) {
								// Converts GSM ASU to dBm, e.g. ASU 10 gives 2*10-113 = -93 dBm.
								// ASU 99 means the signal is unknown, which reads as e106, as
								// before any report.
								int asu = signalStrength.getGsmSignalStrength();
								instance.status = asu == 99 ? "e106" : ((2 * asu) - 113)
										+ " dBm";
							}
						};

						instance.listen(context,
								PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					} catch (Throwable e) {
						instance.status = "e107";
					}
					// Blocks for good, keeping this thread alive to deliver callbacks.
					Looper.loop();
				}
			}).start();
		}
	}

	/**
	 * Null until start is first called.
	 */
	public static PhoneStateMonitor getInstance() {
		return instance;
	}

	public final String getStatus() {
		return status;
	}

}
