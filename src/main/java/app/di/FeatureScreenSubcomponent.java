/*
 * Dagger Android subcomponent that injects members into an OutrightsFragment and is created
 * through the nested Builder factory.
 */
package app.di;

import app.cache.state.OutrightsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FeatureScreenSubcomponent extends AndroidInjector<OutrightsFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<OutrightsFragment> {
  }
}
