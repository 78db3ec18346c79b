// Stand-in for Fresco's Objects.ToStringHelper, whose constructor Fresco keeps private.
package objects;

public final class ToStringHelper {
    private final String className;
    private final StringBuilder values = new StringBuilder();

    public ToStringHelper(String className) {
        this.className = className;
    }

    /**
     * Writes name=value, unlike Guava's addValue, which writes the value alone.
     */
    public ToStringHelper addValue(Object value, String name) {
        if (values.length() > 0) {
            values.append(", ");
        }
        values.append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return className + "{" + values + "}";
    }
}
