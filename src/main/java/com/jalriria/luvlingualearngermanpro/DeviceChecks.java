/*
 * Two static probes of the running device: whether its build names look like an emulator, and
 * whether the app's recorded installer is the Play Store.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.os.Build;

public class DeviceChecks {

    public static boolean isEmulator() {
        String model = Build.MODEL;
        String product = Build.DEVICE;
        // Matches are exact and case-sensitive; MODEL or DEVICE equal to any one of the four
        // strings is enough.
        boolean emu=
                ((model.equals("virtual")) || (model.equals("virtual machine")) || (model.equals("generic")) || (model.equals("sdk"))) ||
                        ((product.equals("virtual")) || (product.equals("virtual machine")) || (product.equals("generic")) || (product.equals("sdk")));
        return emu;
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer, as when none is recorded, yields false.
        return installer != null && installer.startsWith("com.android.vending");
    }

}
