/*
 * Assigns HomeFragment's two injected fields through separate static methods. injectTracker stores
 * the BetBuilderSource in betSelectionUseCase, and injectBookmakers stores the login web helper.
 * Each writes one field, so the calls can run in either order.
 */
package com.tordetor.app.ui.main.home;

import dagger.MembersInjector;

import app.domain.contract.BetBuilderSource;
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper;

public final class HomeFragmentMembersInjector implements MembersInjector<HomeFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(HomeFragment instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectTracker(HomeFragment instance, BetBuilderSource betSelectionUseCase) {
    instance.betSelectionUseCase = betSelectionUseCase;
  }

  public static void injectBookmakers(HomeFragment instance,
      BookmakerLoginWebHelper bookmakerLoginWebHelper) {
    instance.bookmakerLoginWebHelper = bookmakerLoginWebHelper;
  }
}
