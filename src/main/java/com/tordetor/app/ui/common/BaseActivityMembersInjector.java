/*
 * Sets an AppUpdater and a ViewModelFactory on a BaseNavigationActivity through two separate
 * static setters, which share no state and may be called in either order; injectMembers is not
 * usable.
 */
package com.tordetor.app.ui.common;

import com.tordetor.app.common.AppUpdater;

import app.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

public final class BaseActivityMembersInjector implements MembersInjector<BaseNavigationActivity> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(BaseNavigationActivity instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectUpdater(BaseNavigationActivity instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }

  /**
   * Stores the ViewModelFactory in the activity's viewModelFactory field, overwriting any earlier
   * value.
   */
  public static void injectTracker(BaseNavigationActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
