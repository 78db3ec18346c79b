// Stand-in for lifecycle 2.5's HasDefaultViewModelProviderFactory with creation extras (obfuscated as i_2).
package androidx.lifecycle;

import viewmodel.ViewModelExtras;

public interface i_2 {
    /** The default creation extras. */
    ViewModelExtras getDefaultViewModelCreationExtras();
}
