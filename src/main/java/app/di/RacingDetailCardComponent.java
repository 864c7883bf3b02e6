/*
 * Declares the Dagger injector for RacingDetailCardFragment; its Builder makes one from each
 * fragment instance.
 */
package app.di;

import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardFragment;

import dagger.android.AndroidInjector;

public interface RacingDetailCardComponent extends AndroidInjector<RacingDetailCardFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.racing.jalvedor.RacingDetailCardFragment> {}
}
