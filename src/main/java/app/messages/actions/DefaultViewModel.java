/*
 * A SettingsViewModel subclass that declares no members of its own.
 */
package app.messages.actions;

import app.settings.fragment.SettingsViewModel;

public final class DefaultViewModel extends SettingsViewModel {
}
