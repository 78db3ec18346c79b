package selector;

import app.settings.fragment.SettingsViewModel;

/**
 * ViewModel state of a contact selector (despite its name): whether several contacts may be
 * chosen, whether a chosen contact needs an e-mail address, and the filter text.
 */
public class AbstractBaseFragment extends SettingsViewModel {

    public boolean selectMultiple;
    public boolean emailRequired;
    public String searchText;
}
