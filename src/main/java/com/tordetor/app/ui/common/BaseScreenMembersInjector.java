/*
 * Places a ViewModelFactory into a BaseFragment's viewModelFactory field through a static setter,
 * since injectMembers always throws.
 */
package com.tordetor.app.ui.common;

import app.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

public final class BaseScreenMembersInjector implements MembersInjector<BaseFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(BaseFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Plain field assignment with no null check, so a null factory is stored unchanged.
   */
  public static void injectAnalytics(BaseFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
