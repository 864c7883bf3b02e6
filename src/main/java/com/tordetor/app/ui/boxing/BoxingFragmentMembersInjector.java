/*
 * Writes an InboxFragmentAddon into a BoxingFragment through a static setter, while the
 * instance-level injectMembers entry refuses to run.
 */
package com.tordetor.app.ui.boxing;

import com.tordetor.app.ui.common.fragment.InboxFragmentAddon;

import dagger.MembersInjector;

public final class BoxingFragmentMembersInjector implements MembersInjector<BoxingFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(BoxingFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Assigns straight to the fragment's field, so that field must be reachable from this package; a
   * null addon is stored as is.
   */
  public static void injectAddon(BoxingFragment instance, InboxFragmentAddon addon) {
    instance.inboxServiceAddon = addon;
  }
}
