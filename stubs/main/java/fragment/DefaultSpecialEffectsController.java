// Stand-in for fragment's DefaultSpecialEffectsController (package-private there).
package fragment;

public class DefaultSpecialEffectsController {
    /**
     * This is empty, while the fragment library applies the operation's final state to the
     * fragment's view.
     */
    public static void applyContainerChanges(SpecialEffectsController.Operation operation) {
    }

    /** Stand-in for its SpecialEffectsInfo. */
    public static class SpecialEffectsInfo {
        public void completeSpecialEffect() {
        }
    }
}
