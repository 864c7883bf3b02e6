/*
 * Produces LocaleSource instances by passing an AccountRepository, fetched from its provider, to
 * UseCaseModule.provideLocaleSource. get() does the fetch and the call, while the static methods
 * build the factory or call the module directly.
 */
package app.di;

import app.domain.contract.LocaleSource;

import app.data.repository.AccountRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a LocaleSource from UseCaseModule.provideLocaleSource. The AccountRepository is
 * requested from its provider on every get().
 */
public final class LocaleSourceFactory implements Factory<LocaleSource> {
  private final UseCaseModule module;

  private final Provider<AccountRepository> dataSourceProvider;

  public LocaleSourceFactory(UseCaseModule module,
      Provider<AccountRepository> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public LocaleSource get() {
    return provideLocaleSource(module, dataSourceProvider.get());
  }

  public static LocaleSourceFactory create(UseCaseModule module,
      Provider<AccountRepository> dataSourceProvider) {
    return new LocaleSourceFactory(module, dataSourceProvider);
  }

  public static LocaleSource provideLocaleSource(UseCaseModule instance,
      AccountRepository dataSource) {
    // Returns the module's result unchanged unless it is null, in which case checkNotNull throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideLocaleSource(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
