// Stand-in for a play-services internal task (obfuscated, no registry serves it under this name).
package apiinternal;

public class GoogleApiTask {
}
