package app.di;

import app.betting.api.JalvedorMarker;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a JalvedorMarker from provideJalvedorMarker, built from a RetrofitServiceFactory and a
 * BaseHttpClient.
 */
public final class JalvedorMarkerFactory implements Factory<JalvedorMarker> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> apiServiceProvider;

  private final Provider<BaseHttpClient> apiClientProvider;

  public JalvedorMarkerFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> apiServiceProvider,
      Provider<BaseHttpClient> apiClientProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static JalvedorMarkerFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> apiServiceProvider,
      Provider<BaseHttpClient> apiClientProvider) {
    return new JalvedorMarkerFactory(module, apiServiceProvider, apiClientProvider);
  }

  public static JalvedorMarker provideJalvedorMarker(RetrofitServiceModule module,
      RetrofitServiceFactory apiService, BaseHttpClient apiClient) {
    // A null JalvedorMarker from provideJalvedorMarker throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideJalvedorMarker(apiService, apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Resolves apiService, then apiClient, on every call; this class keeps nothing between calls.
   */
  @Override
  public JalvedorMarker get() {
    return provideJalvedorMarker(module, apiServiceProvider.get(), apiClientProvider.get());
  }
}
