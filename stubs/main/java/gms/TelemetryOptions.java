// Stand-in for play-services' TelemetryLoggingOptions under the name the copied telemetry client uses: the API key it logs for.
package gms;

public final class TelemetryOptions {
    public final String api;

    public TelemetryOptions(String api) {
        this.api = api;
    }
}
