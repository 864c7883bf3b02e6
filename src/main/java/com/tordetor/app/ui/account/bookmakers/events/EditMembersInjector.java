/*
 * Sets the view model factory on a BookmakersEventSupportDialogFragment that already exists.
 * injectMembers() resolves the provider on each call and hands the value to the static
 * injectSession(), which writes the fragment's field directly.
 */
package com.tordetor.app.ui.account.bookmakers.events;

import app.viewmodel.ViewModelFactory;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditMembersInjector
    implements MembersInjector<BookmakersEventSupportDialogFragment> {
  @Override
  public void injectMembers(BookmakersEventSupportDialogFragment instance) {
    injectSession(instance, sessionProvider.get());
  }

  private final Provider<ViewModelFactory> sessionProvider;

  public EditMembersInjector(Provider<ViewModelFactory> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  public static void injectSession(
      BookmakersEventSupportDialogFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
