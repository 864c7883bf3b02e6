/*
 * Turns DomainModule.provideSettings into a Dagger Factory. Each get() reads a Context and a
 * PreferenceStore from their providers and passes them, with the module, to the static
 * provideSettings. That method rejects a null result.
 */
package app.di;

import android.content.Context;

import app.data.repository.Settings;

import com.tordetor.data.storage.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies Settings from a Context and a PreferenceStore through
 * DomainModule.provideSettings.
 */
public final class SettingsFactory implements Factory<Settings> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the PreferenceStore that is passed to the module as the config argument.
   */
  private final Provider<PreferenceStore> configProvider;

  public SettingsFactory(DomainModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static SettingsFactory create(DomainModule module,
      Provider<Context> contextProvider, Provider<PreferenceStore> configProvider) {
    return new SettingsFactory(module, contextProvider, configProvider);
  }

  public static Settings provideSettings(DomainModule module, Context context,
      PreferenceStore config) {
    // If the module returns null, this throws NullPointerException with the message below, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.provideSettings(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Settings get() {
    // Both providers are read again on every call, Context first. The factory keeps no earlier
    // Settings.
    return provideSettings(module, contextProvider.get(), configProvider.get());
  }
}
