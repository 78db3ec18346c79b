// Stand-in for lifecycle 2.5's HasDefaultViewModelProviderFactory with creation extras.
package viewmodel;

public interface HasDefaultViewModelProviderFactory {
    /** The default creation extras. */
    CreationExtras getDefaultViewModelCreationExtras();
}
