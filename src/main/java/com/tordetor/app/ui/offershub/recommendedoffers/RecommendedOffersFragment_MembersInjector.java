/*
 * Fills the two injectable fields of a RecommendedOffersFragment: injectMembers pulls one value
 * from each stored Provider and hands it to a static setter that writes the field directly, so
 * those fields cannot be private.
 */
package com.tordetor.app.ui.offershub.recommendedoffers;

import androidx.lifecycle.ViewModelProvider;

import app.image.loader.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecommendedOffersFragment_MembersInjector implements MembersInjector<RecommendedOffersFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ImageLoader> trackerProvider;

  public RecommendedOffersFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ImageLoader> trackerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(RecommendedOffersFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Each injectMembers call asks trackerProvider for an ImageLoader again; whether that is a new
    // or a shared object is up to the provider.
    injectTracker(instance, trackerProvider.get());
    }

  public static void injectViewModelFactory(RecommendedOffersFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.factory = viewModelFactory;
  }

  public static void injectTracker(RecommendedOffersFragment instance, ImageLoader imageService) {
    instance.imageService = imageService;
  }
}
