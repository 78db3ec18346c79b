// Stand-in for play-services' ListenerHolder.Notifier (obfuscated, no registry serves it under this name).
package listeners;

public interface ListenerCallback {
    void onEvent(ListenerEvent event);
}
