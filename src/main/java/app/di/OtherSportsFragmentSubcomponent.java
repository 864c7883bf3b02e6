/*
 * Dagger member injector for OtherSportsFragment, made per fragment instance.
 */
package app.di;

import com.tordetor.app.ui.sports.othersports.OtherSportsFragment;
import dagger.android.AndroidInjector;

public interface OtherSportsFragmentSubcomponent extends AndroidInjector<OtherSportsFragment> {
  /**
   * create takes the fragment and returns its injector.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<OtherSportsFragment> {
  }
}
