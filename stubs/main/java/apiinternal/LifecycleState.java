// Stand-in for the play-services lifecycle fragment state (obfuscated, no registry serves it under this name).
package apiinternal;

public class LifecycleState {
    public int state;
    public android.os.Bundle savedInstanceState;
}
