/*
 * Dagger-Android injector for NextRacesFragment; the nested factory creates it from the fragment
 * instance that needs injection.
 */
package app.di;

import com.tordetor.app.ui.racing.nextraces.NextRacesFragment;

import dagger.android.AndroidInjector;

public interface NextRacesFragmentSubcomponent extends AndroidInjector<NextRacesFragment> {
  public interface NextRacesFragmentSubcomponentBuilder extends AndroidInjector.Factory<NextRacesFragment> { }
}
