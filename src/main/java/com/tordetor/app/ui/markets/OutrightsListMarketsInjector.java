/*
 * Sets the fragment's betSelectionUseCase field from a BetBuilderSource through the static
 * injectSettings. The instance method injectMembers throws UnsupportedOperationException.
 */
package com.tordetor.app.ui.markets;

import app.domain.contract.BetBuilderSource;

import dagger.MembersInjector;

public final class OutrightsListMarketsInjector
    implements MembersInjector<OutrightsListMarketsFragment> {
  public static void injectSettings(OutrightsListMarketsFragment instance, BetBuilderSource settings) {
    // Writes the field directly, so the field has to be visible from this package.
    instance.betSelectionUseCase = settings;
  }

  // Members are only set through the static inject method above.
  @Override
  public void injectMembers(OutrightsListMarketsFragment instance) {
    throw new UnsupportedOperationException();
  }
}
