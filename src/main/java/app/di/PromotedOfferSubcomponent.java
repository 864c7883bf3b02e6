/*
 * Dagger-Android injector for PromotedOfferFragment; the nested factory creates it from the
 * fragment instance that needs injection.
 */
package app.di;

import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment;

import dagger.android.AndroidInjector;

public interface PromotedOfferSubcomponent extends AndroidInjector<PromotedOfferFragment> {
  public interface PromotedOfferSubcomponentBuilder extends AndroidInjector.Factory<PromotedOfferFragment> { }
}
