/*
 * Reports whether the device runs API level 19 (KitKat) or newer.
 */
package brinoria.offline.personal.official.letter.templates.util;

import android.os.Build;

public class SystemUtils {

	public static boolean isPrintFrameworkSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

}
