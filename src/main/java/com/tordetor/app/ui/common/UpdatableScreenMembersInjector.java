/*
 * Hands an AppUpdater to an AppUpdateFragment by direct field assignment in a static method, while
 * the instance injectMembers path always throws.
 */
package com.tordetor.app.ui.common;

import com.tordetor.app.common.AppUpdater;

import dagger.MembersInjector;

public final class UpdatableScreenMembersInjector implements MembersInjector<AppUpdateFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(AppUpdateFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Repeated calls simply replace the stored updater.
   */
  public static void injectUpdater(AppUpdateFragment instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }
}
