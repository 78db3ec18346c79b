// Stand-in for play-services' TelemetryLoggingOptions: the API key it logs for.
package gms;

public final class TelemetryLoggingOptions {
    public final String api;

    public TelemetryLoggingOptions(String api) {
        this.api = api;
    }
}
