/*
 * Dagger Android subcomponent that injects members into ThirdPartyLibrariesFragment and is created
 * through the nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.settings.about.ThirdPartyLibrariesFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ThirdPartyLibrariesFragmentSubcomponent extends AndroidInjector<ThirdPartyLibrariesFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<ThirdPartyLibrariesFragment> {
  }
}
