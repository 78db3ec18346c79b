// Stand-in for Fresco's Preconditions under the name the copied stream copier uses; hands on to the real class.
package util;

import com.facebook.common.internal.Preconditions;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }
}
