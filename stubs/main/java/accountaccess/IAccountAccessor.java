// Stand-in for play-services' IAccountAccessor; play-services is not on the class path.
package accountaccess;

public interface IAccountAccessor {
}
