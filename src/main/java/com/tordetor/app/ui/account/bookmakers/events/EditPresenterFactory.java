/*
 * Produces BookmakersEventSupportViewModel objects from a single BookmakerRepository provider.
 * get() resolves that provider every time it is called, create() wraps a provider in a new
 * factory, and newInstance() skips providers and passes a ready repository straight to the
 * constructor.
 */
package com.tordetor.app.ui.account.bookmakers.events;

import app.domain.contract.BookmakerRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPresenterFactory implements Factory<BookmakersEventSupportViewModel> {
  private final Provider<BookmakerRepository> stateProvider;

  public EditPresenterFactory(Provider<BookmakerRepository> stateProvider) {
    this.stateProvider = stateProvider;
  }

  @Override
  public BookmakersEventSupportViewModel get() {
    return
        new BookmakersEventSupportViewModel(stateProvider.get());
  }

  public static EditPresenterFactory create(
      Provider<BookmakerRepository> stateProvider) {
    return new EditPresenterFactory(stateProvider);
  }

  public static BookmakersEventSupportViewModel newInstance(BookmakerRepository state) {
    return new BookmakersEventSupportViewModel(state);
  }
}
