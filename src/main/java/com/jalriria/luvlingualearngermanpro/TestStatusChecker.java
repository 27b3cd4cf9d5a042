package com.jalriria.luvlingualearngermanpro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.util.Patterns;

/**
 * The status report's device checks that DeviceChecks does not hold, and the report's device part.
 */
public class TestStatusChecker {

    /** A second, looser emulator test on the build fingerprint, hardware and product names. */
    public static boolean looksLikeEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** True when an account on the device is named by a well-formed e-mail address. */
    public static boolean hasValidEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return true;
            }
        }
        return false;
    }

    /** App, device, Android version, user language and open count; the test status follows it. */
    public static String getEventInfo(Context context, String language, int eventCount) {
        return "App:" + context.getPackageName() + " Device:" + Build.MANUFACTURER + " " + Build.MODEL
                + " Android:" + Build.VERSION.SDK_INT + " Language:" + language + " Events:" + eventCount + " ";
    }

}
