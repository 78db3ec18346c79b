/*
 * Holds a strict-mode policy: a flag set, kept as the same reference passed in, and a map from
 * fragment class names to allowed violation classes, copied entry by entry into a new
 * LinkedHashMap in the given map's iteration order. DEFAULT has neither flags nor allowances.
 */
package strictmode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentStrictModePolicy {
    public static final FragmentStrictModePolicy DEFAULT;
    public final LinkedHashMap allowedViolations;
    public final Set flags;

    static {
        DEFAULT = new FragmentStrictModePolicy(SetsKt.emptySet(), MapsKt.emptyMap());
    }

    public FragmentStrictModePolicy(Set set, Map map) {
        Intrinsics.checkNotNullParameter(set, "flags");
        Intrinsics.checkNotNullParameter(map, "allowedViolations");
        this.flags = set;
        this.allowedViolations = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            this.allowedViolations.put((String) entry.getKey(), (Set) entry.getValue());
        }
    }
}
