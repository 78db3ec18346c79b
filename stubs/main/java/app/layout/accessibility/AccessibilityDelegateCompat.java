// Stand-in for androidx.core's AccessibilityDelegateCompat with the member the copied accessibility delegate reads
// (the platform's default delegate, private in the library).
package app.layout.accessibility;

import android.view.View;

public class AccessibilityDelegateCompat extends androidx.core.view.AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate originalDelegate = new View.AccessibilityDelegate();
}
