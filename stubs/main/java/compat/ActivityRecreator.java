// Stand-in for androidx.core's ActivityRecreator (package-private there) under its R8 field names (d = performStopActivity with a reason, e = performStopActivity without).
package compat;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static Method d;
    public static Method e;
}
