/*
 * Keeps at most one partial wake lock, which holds the CPU awake, in a static field. acquire drops
 * any earlier lock first, then takes one that lapses by itself after 10000 ms.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lettertemplates:push");
        wakeLock.acquire(10000);
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Cleared even when the timeout already released the lock, so a later acquire starts
        // fresh.
        wakeLock = null;
    }
}
