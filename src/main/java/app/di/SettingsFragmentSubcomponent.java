/*
 * Dagger Android injector for SettingsFragment, with a nested Builder that creates it per
 * fragment.
 */
package app.di;

import com.tordetor.app.ui.settings.SettingsFragment;
import dagger.android.AndroidInjector;

public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

    interface Builder extends AndroidInjector.Factory<SettingsFragment> {}
}
