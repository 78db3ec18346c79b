// Stand-in for androidx.core's ActivityRecreator (package-private there) with its performStopActivity methods, with a reason and without.
package compat;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    /**
     * Both stay null unless assigned, whereas androidx.core looks them up by reflection when the
     * class loads.
     */
    public static Method performStopActivity3ParamsMethod;
    public static Method performStopActivity2ParamsMethod;
}
