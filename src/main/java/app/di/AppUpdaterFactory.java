/*
 * Turns AppUpdaterModule's provider method into a Dagger Factory. Each get() reads a Context and a
 * UserSettings from their providers and passes them, with the module, to the static
 * provideAppUpdater. That method rejects a null result.
 */
package app.di;

import android.content.Context;

import com.tordetor.app.common.AppUpdater;

import app.data.repository.UserSettings;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AppUpdater from AppUpdaterModule.provideAppUpdater. It stores no result, so each get()
 * builds a new one unless the module reuses it.
 */
public final class AppUpdaterFactory implements Factory<AppUpdater> {
  private final AppUpdaterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserSettings> settingsProvider;

  public AppUpdaterFactory(AppUpdaterModule module, Provider<Context> contextProvider,
      Provider<UserSettings> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AppUpdater get() {
    // Both providers are read on every call, so each AppUpdater gets whatever Context and
    // UserSettings those providers give at that moment.
    return provideAppUpdater(module, contextProvider.get(), settingsProvider.get());
  }

  public static AppUpdaterFactory create(AppUpdaterModule module, Provider<Context> contextProvider,
      Provider<UserSettings> settingsProvider) {
    return new AppUpdaterFactory(module, contextProvider, settingsProvider);
  }

  public static AppUpdater provideAppUpdater(AppUpdaterModule instance, Context context,
      UserSettings settings) {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of returning it.
    return Preconditions.checkNotNull(instance.provideAppUpdater(context, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
