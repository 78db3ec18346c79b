package app.input;

/**
 * Listener of a clearable text field's input.
 */
public interface InputListener {
}
