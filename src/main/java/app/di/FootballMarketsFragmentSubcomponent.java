/*
 * Dagger member injector for FootballMarketsFragment; inject fills its injected members.
 */
package app.di;

import com.tordetor.app.ui.football.detail.markets.FootballMarketsFragment;
import dagger.android.AndroidInjector;

public interface FootballMarketsFragmentSubcomponent extends AndroidInjector<FootballMarketsFragment> {
  /**
   * Factory whose create returns an injector for one fragment.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<FootballMarketsFragment> {
  }
}
