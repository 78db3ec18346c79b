// Stand-in for androidx.core.util.Preconditions under the name the copied emoji helper uses; hands on to the real class.
package checks;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        return androidx.core.util.Preconditions.checkNotNull(value, message);
    }
}
