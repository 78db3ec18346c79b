package g4;

/**
 * a_2 implements this and forwards each call to a list of implementations.
 */
public interface b_2 {
    void a(int i, String str, String str2, boolean z);
}
