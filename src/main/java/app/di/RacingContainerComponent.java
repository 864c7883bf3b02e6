/*
 * Declares the Dagger injector for RacingContainerFragment; its Builder makes one per fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.racing.RacingContainerFragment;

import dagger.android.AndroidInjector;

public interface RacingContainerComponent extends AndroidInjector<RacingContainerFragment> {
  interface Builder extends AndroidInjector.Factory<RacingContainerFragment> {}
}
