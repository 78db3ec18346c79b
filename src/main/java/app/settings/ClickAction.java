/*
 * perform() takes no arguments, so each implementation holds whatever state it needs.
 */
package app.settings;

/**
 * The action a dialog button (or other one-shot trigger) performs when it is chosen.
 */
public interface ClickAction {
    void perform();
}
