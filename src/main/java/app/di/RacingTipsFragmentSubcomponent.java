/*
 * Dagger member injector for RacingTipsFragment.
 */
package app.di;

import com.tordetor.app.ui.racing.details.RacingTipsFragment;
import dagger.android.AndroidInjector;

public interface RacingTipsFragmentSubcomponent extends AndroidInjector<RacingTipsFragment> {
  /**
   * Factory whose create returns an injector for one RacingTipsFragment.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<RacingTipsFragment> {
  }
}
