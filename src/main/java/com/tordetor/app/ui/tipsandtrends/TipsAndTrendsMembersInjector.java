/*
 * Lets Dagger place a BetSettingsRepository into a TipsAndTrendsContainerFragment's
 * remoteConfigRepository field.
 */
package com.tordetor.app.ui.tipsandtrends;

import dagger.MembersInjector;

import app.data.repository.BetSettingsRepository;

public final class TipsAndTrendsMembersInjector implements MembersInjector<TipsAndTrendsContainerFragment> {
  @Override
  public void injectMembers(TipsAndTrendsContainerFragment instance) {
    // Fields are set through injectFragment.
  }

  /**
   * Assigns the repository directly, so the field must be accessible from this package.
   * injectMembers does not call this, so the caller has to invoke it.
   */
  public static void injectFragment(TipsAndTrendsContainerFragment instance,
      BetSettingsRepository remoteConfigRepository) {
    instance.remoteConfigRepository = remoteConfigRepository;
  }
}
