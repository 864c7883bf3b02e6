/*
 * Declares the Dagger Android injector for RaceResultsFragment, with a nested Builder acting as
 * its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.racing.raceresults.RaceResultsFragment;

import dagger.android.AndroidInjector;

public interface RaceResultsFragmentSubcomponent extends AndroidInjector<RaceResultsFragment> {
  public interface Builder extends AndroidInjector.Factory<RaceResultsFragment> {
  }
}
