/*
 * Reads the crash-report permission that the Home app shares through HomeProviderSettings.
 */
package homestatus;

import app.home.provider.HomeProviderSettings;

/**
 * The Home app's answer to whether crash reports may be sent.
 */
public final class HomeStatus {

    private HomeStatus() {
    }

    /**
     * The stored answer, HomeProviderSettings.invalidValue while the user has not answered, or
     * HomeProviderSettings.unsetValue when the Home app gives no value.
     */
    public static int current() {
        final Integer value = HomeProviderSettings.getInt(HomeProviderSettings.allowCrashReportKey);
        // A missing setting comes back as null and is mapped to unsetValue here, so the result
        // never needs to be unboxed by a caller.
        return value == null ? HomeProviderSettings.unsetValue : value;
    }
}
