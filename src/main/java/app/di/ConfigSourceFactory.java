/*
 * Builds a ConfigSource for injection from an AccountRepository, fetched through the stored
 * provider each time get() runs. The static provideConfigSource makes the module call and throws
 * NullPointerException if UseCaseModule.provideConfigSource returns null; get() only adds the
 * provider lookup.
 */
package app.di;

import app.domain.contract.ConfigSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ConfigSource from an AccountRepository alone via
 * UseCaseModule.provideConfigSource.
 */
public final class ConfigSourceFactory implements Factory<ConfigSource> {
  private final UseCaseModule module;

  private final Provider<app.data.repository.AccountRepository> gatewayProvider;

  public ConfigSourceFactory(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
  }

  public static ConfigSourceFactory create(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider) {
    return new ConfigSourceFactory(module, gatewayProvider);
  }

  public static ConfigSource provideConfigSource(UseCaseModule module,
      app.data.repository.AccountRepository gateway) {
    return Preconditions.checkNotNull(module.provideConfigSource(gateway), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConfigSource get() {
    // The AccountRepository is resolved here at call time rather than in the constructor, so
    // creating the factory does not create the repository.
    return provideConfigSource(module, gatewayProvider.get());
  }
}
