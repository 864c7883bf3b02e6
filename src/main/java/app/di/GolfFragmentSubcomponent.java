/*
 * Dagger member injector for GolfFragment.
 */
package app.di;

import com.tordetor.app.ui.golf.GolfFragment;
import dagger.android.AndroidInjector;

public interface GolfFragmentSubcomponent extends AndroidInjector<GolfFragment> {
  /**
   * create takes the GolfFragment and returns its injector.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<GolfFragment> {
  }
}
