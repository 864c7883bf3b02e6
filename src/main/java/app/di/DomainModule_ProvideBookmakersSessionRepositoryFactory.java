/*
 * Hands out a ContentRepository by fetching a BookmakerApi from its provider and passing it to the
 * module's provideBookmakersSessionRepository. get() and the static provide share one path: get()
 * resolves the provider, then provide calls the module and rejects a null result.
 */
package app.di;

import com.tordetor.data.network.services.BookmakerApi;
import app.data.repository.ContentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ContentRepository from DomainModule's provideBookmakersSessionRepository, backed by
 * a BookmakerApi held as bookmakerApi.
 */
public final class DomainModule_ProvideBookmakersSessionRepositoryFactory implements Factory<ContentRepository> {
  private final DomainModule module;

  private final Provider<BookmakerApi> bookmakerApiProvider;

  public DomainModule_ProvideBookmakersSessionRepositoryFactory(DomainModule module, Provider<BookmakerApi> bookmakerApiProvider) {
    this.module = module;
    this.bookmakerApiProvider = bookmakerApiProvider;
  }

  @Override
  public ContentRepository get() {
    // The provider is asked again on every call and nothing is cached here, so whether callers
    // share one repository depends on the module and the provider.
    return provide(module, bookmakerApiProvider.get());
  }

  public static DomainModule_ProvideBookmakersSessionRepositoryFactory create(DomainModule module,
      Provider<BookmakerApi> bookmakerApiProvider) {
    return new DomainModule_ProvideBookmakersSessionRepositoryFactory(module, bookmakerApiProvider);
  }

  public static ContentRepository provide(DomainModule module, BookmakerApi bookmakerApi) {
    // A null from the module throws NullPointerException with this message, so null never reaches
    // the injection site.
    return Preconditions.checkNotNull(module.provideBookmakersSessionRepository(bookmakerApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
