// Stand-in for play-services' ListenerHolder (obfuscated, no registry serves it under this name): a listener kept under a lock.
package listeners;

public class ListenerHolder {
    public final Object lock = new Object();
    public volatile ListenerCallback listener;
}
