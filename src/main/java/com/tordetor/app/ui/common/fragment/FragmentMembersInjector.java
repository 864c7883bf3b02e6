/*
 * Fills three fields of this package's BaseFragment, an ImageLoader, an AndroidResourceProvider
 * and a ViewModelFactory, through three independent static setters. The setters share no state, so
 * their call order does not matter, and injectMembers cannot be used.
 */
package com.tordetor.app.ui.common.fragment;

import com.tordetor.app.utils.common.AndroidResourceProvider;

import app.image.loader.ImageLoader;
import app.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

public final class FragmentMembersInjector implements MembersInjector<BaseFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(BaseFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Stores the ImageLoader in the fragment's imageService field.
   */
  public static void injectTracking(BaseFragment instance, ImageLoader imageService) {
    instance.imageService = imageService;
  }

  public static void injectSettings(BaseFragment instance, AndroidResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }

  /**
   * Targets the BaseFragment in the fragment package, not the one in the common package that the
   * other viewModelFactory setter fills.
   */
  public static void injectAnalytics(BaseFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
