/*
 * Empty ViewModel base type that bounds the fragment's VM type parameter.
 */
package app.settings.fragment;

import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {

}
