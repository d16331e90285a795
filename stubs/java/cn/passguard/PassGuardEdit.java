// Stand-in for PassGuard's PassGuardEdit licence entry: setLicense keeps the licence string the app
// passes; the stand-in checks nothing with it.
package cn.passguard;

public class PassGuardEdit {
    private static String license;

    private PassGuardEdit() {
    }

    public static void setLicense(String value) {
        license = value;
    }
}
