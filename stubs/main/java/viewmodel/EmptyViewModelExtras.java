// Stand-in for lifecycle's CreationExtras.Empty (lifecycle 2.5), newer than the lifecycle 2.3.1 on the class path.
package viewmodel;

public final class EmptyViewModelExtras extends CreationExtras {
    public static final EmptyViewModelExtras INSTANCE = new EmptyViewModelExtras();

    private EmptyViewModelExtras() {
    }
}
