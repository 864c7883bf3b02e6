/*
 * Supplies a ConfigStore for injection by passing a Context to DomainModule.provideConfigStore.
 * get() resolves the Context provider and delegates to the static provideConfigStore, which
 * returns the module's result or throws NullPointerException if it is null. Each get() repeats the
 * module call.
 */
package app.di;

import android.content.Context;

import app.data.repository.ConfigStore;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigStoreFactory implements Factory<ConfigStore> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  public ConfigStoreFactory(DomainModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigStore get() {
    return provideConfigStore(module, contextProvider.get());
  }

  public static ConfigStoreFactory create(DomainModule module,
      Provider<Context> contextProvider) {
    return new ConfigStoreFactory(module, contextProvider);
  }

  /**
   * Static so the same checked call can be made with a Context already in hand.
   */
  public static ConfigStore provideConfigStore(DomainModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideConfigStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
