/*
 * Immutable pair of a text label and an integer position; note that the constructor takes the
 * label first.
 */
package app.messages.actions;

public final class LabeledPosition {
    public final int position;
    public final String label;

    public LabeledPosition(String label, int position) {
        this.position = position;
        this.label = label;
    }
}
