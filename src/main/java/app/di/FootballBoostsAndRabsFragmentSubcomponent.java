/*
 * Dagger member injector for FootballSubeventBoostsAndRabsFragment, despite the shorter name of
 * this interface.
 */
package app.di;

import com.tordetor.app.ui.football.detail.boostsandrabs.FootballSubeventBoostsAndRabsFragment;
import dagger.android.AndroidInjector;

public interface FootballBoostsAndRabsFragmentSubcomponent extends AndroidInjector<FootballSubeventBoostsAndRabsFragment> {
  /**
   * create receives the fragment instance and yields its injector.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<FootballSubeventBoostsAndRabsFragment> {
  }
}
