/*
 * Declares the Dagger Android injector for RaceDetailsFragment, with a nested Builder acting as
 * its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.racedetails.RaceDetailsFragment;

import dagger.android.AndroidInjector;

public interface RaceDetailsFragmentSubcomponent extends AndroidInjector<RaceDetailsFragment> {
  public interface Builder extends AndroidInjector.Factory<RaceDetailsFragment> {
  }
}
