/*
 * Declares the Dagger Android injector for FootballContainerFragment, with a nested Builder acting
 * as its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.football.container.FootballContainerFragment;

import dagger.android.AndroidInjector;

public interface FootballContainerFragmentSubcomponent extends AndroidInjector<FootballContainerFragment> {
  public interface Builder extends AndroidInjector.Factory<FootballContainerFragment> {
  }
}
