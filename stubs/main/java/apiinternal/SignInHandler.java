// Stand-in for play-services' sign-in coordinator zact (obfuscated, no registry serves it under this name; dispatcher = its sign-in client).
package apiinternal;

import java.util.Set;

public class SignInHandler {
    public AccountResolver resolver;
    public Dispatcher dispatcher;
    public Set scopes;

    public interface Dispatcher {
        void finish();
    }
}
