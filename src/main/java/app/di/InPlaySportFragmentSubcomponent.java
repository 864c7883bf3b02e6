/*
 * Dagger Android subcomponent that injects members into an InPlaySportFragment and is created
 * through the nested Builder factory.
 */
package app.di;

import app.events.viewmodel.InPlaySportFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface InPlaySportFragmentSubcomponent extends AndroidInjector<InPlaySportFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<InPlaySportFragment> {
  }
}
