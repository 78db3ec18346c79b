// Stand-in for play-services' IAccountAccessor (obfuscated, no registry serves it under this name).
package accountaccess;

public interface AccountAccessor {
}
