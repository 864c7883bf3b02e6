/*
 * Sets an ImageLoader on a PasswordManagerFormFragment. injectMembers() resolves the provider on
 * each call and passes the value to the static injectFragmentHelper(), which writes the fragment's
 * imageLoader field.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager;

import app.image.loader.ImageLoader;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromptFragmentMembersInjector
    implements MembersInjector<PasswordManagerFormFragment> {
  @Override
  public void injectMembers(PasswordManagerFormFragment instance) {
    injectFragmentHelper(instance, fragmentHelperProvider.get());
  }

  private final Provider<ImageLoader> fragmentHelperProvider;

  public PromptFragmentMembersInjector(Provider<ImageLoader> fragmentHelperProvider) {
    this.fragmentHelperProvider = fragmentHelperProvider;
  }

  public static void injectFragmentHelper(
      PasswordManagerFormFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
