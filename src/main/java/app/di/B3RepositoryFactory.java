/*
 * get() fetches a PaymentApi from its provider and hands it, with the module, to the static
 * provideLocalRepository. That method forwards both to DomainModule.provideB3Repository and
 * returns the result only if it is non-null.
 */
package app.di;

import app.data.repository.BookmakerRepository;
import com.tordetor.data.network.services.PaymentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BookmakerRepository from module.provideB3Repository, whose only dependency is
 * PaymentApi. No caching happens in this class.
 */
public final class B3RepositoryFactory implements Factory<BookmakerRepository> {
  private final DomainModule module;

  private final Provider<PaymentApi> paymentApiProvider;

  public B3RepositoryFactory(DomainModule module, Provider<PaymentApi> paymentApiProvider) {
    this.module = module;
    this.paymentApiProvider = paymentApiProvider;
  }

  public static B3RepositoryFactory create(DomainModule module,
      Provider<PaymentApi> paymentApiProvider) {
    return new B3RepositoryFactory(module, paymentApiProvider);
  }

  /**
   * A null result throws NullPointerException rather than being injected.
   */
  public static BookmakerRepository provideLocalRepository(DomainModule module, PaymentApi paymentApi) {
    return Preconditions.checkNotNull(module.provideB3Repository(paymentApi), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BookmakerRepository get() {
    // Both get() and direct callers of the static method end in the same provideB3Repository call,
    // so a change to that static method affects both paths.
    return provideLocalRepository(module, paymentApiProvider.get());
  }
}
