/*
 * Declares the Dagger Android injector for PitchViewFragment, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.football.detail.header.viewpager.PitchViewFragment;

import dagger.android.AndroidInjector;

public interface PitchViewFragmentSubcomponent extends AndroidInjector<PitchViewFragment> {
  public interface Builder extends AndroidInjector.Factory<PitchViewFragment> {
  }
}
