package app.di;

import com.tordetor.app.ui.racing.nextraces.NextRacesFragment;

import dagger.android.AndroidInjector;

/**
 * Member injector for NextRacesFragment; its nested factory builds one per instance.
 */
public interface RacingFragmentSubcomponent extends AndroidInjector<NextRacesFragment> {
  public interface RacingFragmentSubcomponentBuilder extends AndroidInjector.Factory<NextRacesFragment> { }
}
