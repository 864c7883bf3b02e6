/*
 * Dagger member injector for RecommendedOffersFragment; inject fills its injected members.
 */
package app.di;

import com.tordetor.app.ui.offershub.recommendedoffers.RecommendedOffersFragment;
import dagger.android.AndroidInjector;

public interface RecommendedOffersFragmentSubcomponent extends AndroidInjector<RecommendedOffersFragment> {
  /**
   * create receives the fragment and returns an injector for it.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<RecommendedOffersFragment> {
  }
}
