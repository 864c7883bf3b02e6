/*
 * Creates SignUpOffersViewModel objects whose only dependency is a LocaleSource; get resolves the
 * stored Provider on every call and hands the value to newInstance, which runs the view model's
 * constructor.
 */
package com.tordetor.app.ui.offershub.signupoffers;

import app.domain.contract.LocaleSource;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SignUpOffersViewModel_Factory implements Factory<SignUpOffersViewModel> {
  private final Provider<LocaleSource> localeSourceProvider;

  public SignUpOffersViewModel_Factory(Provider<LocaleSource> localeSourceProvider) {
    this.localeSourceProvider = localeSourceProvider;
  }

  @Override
  public SignUpOffersViewModel get() {
    // Calling get twice asks the Provider twice and yields two distinct view models.
    return newInstance(localeSourceProvider.get());
  }

  public static SignUpOffersViewModel_Factory create(Provider<LocaleSource> localeSourceProvider) {
    return new SignUpOffersViewModel_Factory(localeSourceProvider);
  }

  public static SignUpOffersViewModel newInstance(LocaleSource localeSource) {
    return new SignUpOffersViewModel(localeSource);
  }
}
