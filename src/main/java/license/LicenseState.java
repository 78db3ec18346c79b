/*
 * Process-wide licence flag with no instances.
 */
package license;

/**
 * The licence state of the process.
 */
public final class LicenseState {
    /**
     * Set once the Licence app has answered "licensed"; later answers are then ignored.
     */
    public static volatile boolean licenseVerified;

    private LicenseState() {
    }
}
