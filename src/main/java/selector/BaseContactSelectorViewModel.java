/*
 * Adds three public mutable fields to SettingsViewModel; they start as false, false and null until
 * set.
 */
package selector;

import app.settings.fragment.SettingsViewModel;

/**
 * ViewModel state of a contact selector: whether several contacts may be
 * chosen, whether a chosen contact needs an e-mail address, and the filter text.
 */
public class BaseContactSelectorViewModel extends SettingsViewModel {

    public boolean selectMultiple;
    public boolean emailRequired;
    public String searchText;
}
