// Stand-in for androidx.collection.SimpleArrayMap under the name the copied animation handler uses (callback to
// start time); the real class does the work.
package collection;

import androidx.collection.SimpleArrayMap;

public final class StartTimeMap extends SimpleArrayMap<Object, Object> {
}
