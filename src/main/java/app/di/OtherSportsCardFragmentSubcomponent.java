/*
 * Dagger member injector for OtherSportsCardFragment; inject fills its injected members.
 */
package app.di;

import com.tordetor.app.ui.sports.othersports.card.OtherSportsCardFragment;
import dagger.android.AndroidInjector;

public interface OtherSportsCardFragmentSubcomponent extends AndroidInjector<OtherSportsCardFragment> {
  /**
   * Factory whose create returns an injector for one card fragment.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<OtherSportsCardFragment> {
  }
}
