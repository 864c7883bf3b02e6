/*
 * Writes the view model factory into a PasswordManagerDialog. injectMembers() resolves the
 * provider on each call and delegates to the static injectSettings(), which assigns the dialog's
 * viewModelFactory field.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager;

import app.viewmodel.ViewModelFactory;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromptDialogMembersInjector implements MembersInjector<PasswordManagerDialog> {
  @Override
  public void injectMembers(PasswordManagerDialog instance) {
    injectSettings(instance, settingsProvider.get());
  }

  private final Provider<ViewModelFactory> settingsProvider;

  public PromptDialogMembersInjector(Provider<ViewModelFactory> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static void injectSettings(
      PasswordManagerDialog instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
