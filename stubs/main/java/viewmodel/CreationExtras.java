// Stand-in for lifecycle's CreationExtras (lifecycle 2.5), newer than the lifecycle 2.3.1 on the class path.
package viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
