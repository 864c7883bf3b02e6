package app.di;

import com.tordetor.data.network.services.BookmakerApi;
import app.data.repository.ContentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ContentRepository from DomainModule's provideBookmakersSessionRepository, backed by
 * a BookmakerApi held as service1.
 */
public final class DomainModule_ProvideBookmakersSessionRepositoryFactory implements Factory<ContentRepository> {
  private final DomainModule module;

  private final Provider<BookmakerApi> service1Provider;

  public DomainModule_ProvideBookmakersSessionRepositoryFactory(DomainModule module, Provider<BookmakerApi> service1Provider) {
    this.module = module;
    this.service1Provider = service1Provider;
  }

  /**
   * The BookmakerApi provider is resolved anew on each call, and no instance is kept.
   */
  @Override
  public ContentRepository get() {
    return provide(module, service1Provider.get());
  }

  public static DomainModule_ProvideBookmakersSessionRepositoryFactory create(DomainModule module,
      Provider<BookmakerApi> service1Provider) {
    return new DomainModule_ProvideBookmakersSessionRepositoryFactory(module, service1Provider);
  }

  /**
   * A null from the module method raises NullPointerException instead of reaching the caller.
   */
  public static ContentRepository provide(DomainModule module, BookmakerApi service1) {
    return Preconditions.checkNotNull(module.provideBookmakersSessionRepository(service1), "Cannot return null from a non-@Nullable @Provides method");
  }
}
