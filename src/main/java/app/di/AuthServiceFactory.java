/*
 * Builds an AuthService for injection by delegating to RetrofitServiceModule; each get() asks both
 * providers and the module anew, and the factory stores no service.
 */
package app.di;

import com.tordetor.data.network.services.AuthService;

import com.tordetor.data.http.RetrofitServiceFactory;

import com.tordetor.data.http.BaseHttpClient;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AuthService from RetrofitServiceModule.provideAuthService. remote holds the
 * RetrofitServiceFactory and local holds the BaseHttpClient.
 */
public final class AuthServiceFactory implements Factory<AuthService> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public AuthServiceFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> remoteProvider,
      Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public AuthService get() {
    // Providers are asked left to right, first the RetrofitServiceFactory and then the
    // BaseHttpClient, in the order provideAuthService expects.
    return provideAuthService(module, remoteProvider.get(), localProvider.get());
  }

  /**
   * Returns a new factory that only stores references; no provider is asked until get().
   */
  public static AuthServiceFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new AuthServiceFactory(module, remoteProvider, localProvider);
  }

  public static AuthService provideAuthService(RetrofitServiceModule instance, RetrofitServiceFactory remote,
      BaseHttpClient local) {
    // A null from the module raises NullPointerException with this message, so get() either
    // returns non-null or throws.
    return Preconditions.checkNotNull(instance.provideAuthService(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }
}
