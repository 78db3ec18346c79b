package app.selector;

import androidx.lifecycle.MutableLiveData;

import app.settings.fragment.SettingsViewModel;

/**
 * ViewModel state of the shared applications selector.
 */
public class SelectorViewModel extends SettingsViewModel {

    public final MutableLiveData<Boolean> visible;

    public final MutableLiveData<Boolean> enabled;

    public final MutableLiveData<String> query;

    public final MutableLiveData<Boolean> loading;

    /**
     * Constructs the ViewModel and initializes LiveData values.
     */
    public SelectorViewModel() {
        // Every stream starts with a non-null value, so an observer receives it as soon as it
        // becomes active.
        this.visible = new MutableLiveData<>(true);
        this.enabled = new MutableLiveData<>(true);

        this.query = new MutableLiveData<>("");
        // Until loading is set to true, delete icons stay hidden and taps take the normal launch
        // path.
        this.loading = new MutableLiveData<>(false);
    }
}
