/*
 * Sets the AppUpdater of an InboxFragment with a static field assignment, and calling
 * injectMembers on this injector always throws UnsupportedOperationException.
 */
package com.tordetor.app.ui.common.fragment;

import com.tordetor.app.common.AppUpdater;

import dagger.MembersInjector;

public final class UpdatableFragmentMembersInjector implements MembersInjector<InboxFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(InboxFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Null is stored unchanged because no check happens here.
   */
  public static void injectUpdater(InboxFragment instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }
}
