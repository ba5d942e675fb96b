/*
 * Static helpers for a centred short toast, network and package checks, and the app's own version
 * and device ID.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

public class Utils {

    public static void toast_center(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when no network is active and when one exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Only whether this throws matters: a found package gives true and a missing one
            // false, and the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; wrapping keeps the checked
            // exception out of the two version getters.
            throw new IllegalStateException(e);
        }
    }

    public static int versioncode_get(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String versionname_get(Context context) {
        return packageInfo(context).versionName;
    }

    public static String android_id(Context context) {
        // The secure-settings ANDROID_ID, which ServerUtilities.gcmupdate also sends to the server
        // as device_id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
