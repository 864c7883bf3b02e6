/*
 * Builds a BookmakerSource for Dagger. get fetches an ApiResponseModel from sourceProvider and
 * passes it, through the static provideBookmakerSource, to DomainModule.provideWhRepository.
 * create and the constructor only store the module and the provider. Nothing is cached, so each
 * get call builds through the module again.
 */
package app.di;

import com.tordetor.data.network.services.ApiResponseModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BookmakerSource by passing a newly fetched ApiResponseModel to
 * DomainModule.provideWhRepository on each request.
 */
public final class WhRepositoryFactory implements Factory<app.data.repository.BookmakerSource> {
  private final DomainModule module;

  private final Provider<ApiResponseModel> sourceProvider;

  public WhRepositoryFactory(DomainModule module,
      Provider<ApiResponseModel> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static WhRepositoryFactory create(DomainModule module,
      Provider<ApiResponseModel> sourceProvider) {
    return new WhRepositoryFactory(module, sourceProvider);
  }

  public static app.data.repository.BookmakerSource provideBookmakerSource(
      DomainModule module, ApiResponseModel source) {
    // A null result from the module fails here with a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNull(module.provideWhRepository(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.data.repository.BookmakerSource get() {
    return provideBookmakerSource(module, sourceProvider.get());
  }
}
