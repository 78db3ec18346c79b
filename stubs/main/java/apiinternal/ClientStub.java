// Stand-in for a play-services internal client runnable target (obfuscated, no registry serves it under this name).
package apiinternal;

public class ClientStub {
}
