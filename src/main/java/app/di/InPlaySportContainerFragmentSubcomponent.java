/*
 * Declares the Dagger Android subcomponent that injects members into InPlaySportContainerFragment;
 * it is created through its nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface InPlaySportContainerFragmentSubcomponent extends AndroidInjector<InPlaySportContainerFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<InPlaySportContainerFragment> {
  }
}
