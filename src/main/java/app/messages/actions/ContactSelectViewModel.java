/*
 * Adds nothing to the base contact selector, but its distinct class gives it its own
 * ViewModelProvider entry.
 */
package app.messages.actions;

import selector.BaseContactSelectorViewModel;

public final class ContactSelectViewModel extends BaseContactSelectorViewModel {
}
