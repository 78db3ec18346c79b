// Stand-in for kotlin.jvm.internal.Intrinsics under an obfuscated name; the same checks as runtime.Checks.
package v7;

public final class i_2 extends runtime.Checks {
    private i_2() {
    }
}
