/*
 * Sets SignupFragment's remoteConfigUseCase to a BetSettingsRepository through a static setter.
 * injectMembers throws UnsupportedOperationException, so the setter is the only way to fill that
 * field.
 */
package com.tordetor.app.ui.account.app.auth;

import dagger.MembersInjector;

import app.data.repository.BetSettingsRepository;

public final class SignupFragmentMembersInjector implements MembersInjector<SignupFragment> {
  public static void setSignupSettings(SignupFragment fragment,
                                       BetSettingsRepository signupSettings) {
    fragment.remoteConfigUseCase = signupSettings;
  }

  @Override
  public void injectMembers(SignupFragment instance) {
    throw new UnsupportedOperationException();
  }
}
