/*
 * Static helpers of two sorts. The checks return their argument or throw NullPointerException,
 * with a message naming the parameter or expression. The string builders have several names, and
 * all of them lead to the same String.valueOf and StringBuilder.append paths.
 */
package checks;

/**
 * Null checks and string building helpers.
 */
public final class NullChecks {
    private NullChecks() {
    }

    /**
     * Returns the value unchanged so a call can wrap an expression inline; the exception carries
     * no message.
     */
    public static <T> T check(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return check(value);
    }

    public static <T> T checkNotNullParameter(T value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
        return value;
    }

    public static <T> T checkNotNullExpressionValue(T value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        return value;
    }

    public static String concat(Object first, Object second) {
        // String.valueOf on the first argument turns a null into the text null instead of
        // throwing; for example, concat(null, 5) gives null5.
        return String.valueOf(first) + second;
    }

    public static String concat(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }

    public static String join(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String wrap(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    /**
     * StringBuilder.append(Object) also writes null as the text null. The builder is returned so
     * callers can keep appending.
     */
    public static StringBuilder startBuilder(Object first, Object second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder startBuilder(Object first, Object second, Object third) {
        return startBuilder(first, second).append(third);
    }

    public static StringBuilder startBuilderWith(Object first, Object second, Object third) {
        return startBuilder(first, second, third);
    }

    public static String appendPair(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }
}
