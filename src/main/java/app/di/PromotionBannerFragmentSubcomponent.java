/*
 * Declares the Dagger Android injector for PromotionBannerFragment, with a nested Builder acting
 * as its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.offers.banners.PromotionBannerFragment;

import dagger.android.AndroidInjector;

public interface PromotionBannerFragmentSubcomponent extends AndroidInjector<PromotionBannerFragment> {
  public interface Builder extends AndroidInjector.Factory<PromotionBannerFragment> {
  }
}
