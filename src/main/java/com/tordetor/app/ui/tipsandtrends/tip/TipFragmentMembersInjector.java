/*
 * Lets Dagger set a BetSettingsRepository on a TipFragment.
 */
package com.tordetor.app.ui.tipsandtrends.tip;

import dagger.MembersInjector;

import app.data.repository.BetSettingsRepository;

public final class TipFragmentMembersInjector implements MembersInjector<TipFragment> {
  @Override
  public void injectMembers(TipFragment instance) {
    // Fields are set through injectFragment.
  }

  /**
   * The parameter name differs from the field, but the same BetSettingsRepository ends up in
   * remoteConfigRepository. Direct assignment requires that field to be visible to this package.
   */
  public static void injectFragment(TipFragment instance, BetSettingsRepository betSettingsRepository) {
    instance.remoteConfigRepository = betSettingsRepository;
  }
}
