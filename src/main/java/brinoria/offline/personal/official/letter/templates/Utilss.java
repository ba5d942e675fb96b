/*
 * Further static helpers: a progress dialog kept in a static field, toasts, a rate-dialog check,
 * the device name, 12-hour time and file existence. toast_center and isNetworkAvailable only
 * forward to Utils.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.io.File;

public class Utilss {
    /**
     * The dialog made by the last mProgress call, so that its caller can dismiss it later.
     */
    public static ProgressDialog mProgress;

    public static ProgressDialog mProgress(Context context, String message, boolean cancelable) {
        // Each call replaces the field, so only the latest dialog stays reachable here; the dialog
        // is built but not shown.
        mProgress = new ProgressDialog(context);
        mProgress.setMessage(message);
        mProgress.setCancelable(cancelable);
        return mProgress;
    }

    public static void toast_center(Context context, String text) {
        Utils.toast_center(context, text);
    }

    public static void toast_normal(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * True while the user has not yet answered the rate dialog.
     */
    public static boolean rate_check(Context context) {
        // An unset "ratecheckval" reads as 0 and so also counts as unanswered.
        return new SharedPreference().getInt(context, "ratecheckval") == 0;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 24-hour time as "hh:mm AM/PM", e.g. (13, 5) gives "01:05 PM" and (0, 30) gives "12:30 AM".
     */
    public static String am_pm1(int hour, int minute) {
        // Hours 0 and 12 leave remainder 0 and show as 12, e.g. (12, 0) gives "12:00 PM".
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format("%02d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
