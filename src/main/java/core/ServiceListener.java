package core;

/**
 * Waits for the Home app's settings service: once it is bound, the Wi-Fi settings it holds are
 * checked for being up to date (see DispatchConsumer).
 */
public class ServiceListener {
}
