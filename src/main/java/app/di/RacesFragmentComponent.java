/*
 * Declares the Dagger injector for RacesFragment; its Builder makes one per fragment instance.
 */
package app.di;

import com.tordetor.app.ui.racing.races.RacesFragment;

import dagger.android.AndroidInjector;

public interface RacesFragmentComponent extends AndroidInjector<RacesFragment> {
  interface Builder extends AndroidInjector.Factory<RacesFragment> {}
}
