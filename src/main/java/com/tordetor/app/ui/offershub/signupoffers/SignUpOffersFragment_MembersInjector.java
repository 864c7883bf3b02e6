/*
 * Supplies a SignUpOffersFragment with a ViewModelProvider.Factory and an ImageLoader:
 * injectMembers reads each stored Provider once per call and passes the value to a static setter
 * that assigns the matching field on the fragment.
 */
package com.tordetor.app.ui.offershub.signupoffers;

import androidx.lifecycle.ViewModelProvider;

import app.image.loader.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SignUpOffersFragment_MembersInjector implements MembersInjector<SignUpOffersFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ImageLoader> trackerProvider;

  public SignUpOffersFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ImageLoader> trackerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(SignUpOffersFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  // Because the setters are static, a caller can set a single field, for example replacing only
  // the factory, without building the whole injector.
  public static void injectViewModelFactory(SignUpOffersFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.factory = viewModelFactory;
  }

  public static void injectTracker(SignUpOffersFragment instance, ImageLoader imageService) {
    instance.imageService = imageService;
  }
}
