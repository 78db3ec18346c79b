// Stand-in for an R8-merged string helper (obfuscated name, no registry serves it).
package a0;

public final class b0_2 {
    public static String f(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
