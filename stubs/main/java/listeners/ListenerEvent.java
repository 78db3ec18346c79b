// Stand-in for the event a play-services ListenerHolder hands to its listener (obfuscated, no registry serves it under this name).
package listeners;

public interface ListenerEvent {
}
