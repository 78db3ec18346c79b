/*
 * Element of the DispatchMarker type whose subclasses decide, through accept, whether a value
 * passes.
 */
package coroutines.dispatch;

public abstract class Guard implements DispatchMarker
{
    public abstract boolean accept(Object value);
}
