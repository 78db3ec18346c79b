// Stand-in for fragment's SpecialEffectsController (package-private there).
package fragment;

public class SpecialEffectsController {
    /** Stand-in for its Operation. */
    public static class Operation {
    }
}
