package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.ApiResponseModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ApiResponseModel via NamedRetrofitServiceModule.provideWhService, which combines a
 * RetrofitServiceFactory with a BaseHttpClient.
 */
public final class ApiResponseModelFactory implements Factory<ApiResponseModel> {
  private final NamedRetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public ApiResponseModelFactory(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  public static ApiResponseModelFactory create(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new ApiResponseModelFactory(module, remoteProvider, localProvider);
  }

  /**
   * Argument order follows provideWhService: the service factory first, then the client. A null
   * result throws NullPointerException with this message.
   */
  public static ApiResponseModel provideApiResponseModel(NamedRetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    return Preconditions.checkNotNull(instance.provideWhService(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.ApiResponseModel get() {
    // Both providers are resolved on every call, and the module is asked again each time.
    return provideApiResponseModel(module, remoteProvider.get(), localProvider.get());
  }
}
