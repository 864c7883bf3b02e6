/*
 * Offers two static setters: one writes a BetBuilderSource into betSelectionUseCase and the other
 * writes a PreferencesStore into userPreferencesUseCase on an OutrightsExpandableMarketsFragment.
 * Each setter touches its own field, so they can be called in either order, while calling
 * injectMembers throws.
 */
package com.tordetor.app.ui.markets;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;

import dagger.MembersInjector;

public final class OutrightsMarketsInjector
    implements MembersInjector<OutrightsExpandableMarketsFragment> {
  public static void injectSettings(
      OutrightsExpandableMarketsFragment instance, BetBuilderSource settings) {
    instance.betSelectionUseCase = settings;
  }

  public static void injectOddsFormat(
      OutrightsExpandableMarketsFragment instance, PreferencesStore oddsFormat) {
    instance.userPreferencesUseCase = oddsFormat;
  }

  // Members are only set through the static inject methods above.
  @Override
  public void injectMembers(OutrightsExpandableMarketsFragment instance) {
    throw new UnsupportedOperationException();
  }
}
