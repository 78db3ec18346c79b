// Stand-in for androidx.core.util.Consumer under another name.
package callback;

public interface ResultCallback {
    void accept(Object value);
}
