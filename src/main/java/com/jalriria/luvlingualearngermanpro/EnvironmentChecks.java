/*
 * Two stateless static checks. One tests whether Build.MODEL or Build.DEVICE equals one of four
 * fixed strings exactly. The other tests whether the package manager names an installer for this
 * app that starts with "com.android.vending". AppHelper and XmlItemLoader hold methods with the
 * same names and bodies.
 */
package com.jalriria.luvlingualearngermanpro;

/**
 * EnvironmentChecks
 *
 * Emulator and installer detection checks.
 */
public class EnvironmentChecks {

    // -------------------------------------------------------------------------
    // Emulator and installer checks
    // -------------------------------------------------------------------------

    public static boolean isEmulator() {
        // Comparisons are exact and case-sensitive, so only a full match counts.
        return android.os.Build.MODEL.equals("virtual")
                || android.os.Build.MODEL.equals("virtual machine")
                || android.os.Build.MODEL.equals("generic")
                || android.os.Build.MODEL.equals("sdk")
                || android.os.Build.DEVICE.equals("virtual")
                || android.os.Build.DEVICE.equals("virtual machine")
                || android.os.Build.DEVICE.equals("generic")
                || android.os.Build.DEVICE.equals("sdk");
    }

    public static boolean isInstalledFromPlayStore(android.content.Context context) {
        String installerPackageName = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // A null installer name returns false before startsWith is reached.
        return installerPackageName != null && installerPackageName.startsWith("com.android.vending");
    }
}
