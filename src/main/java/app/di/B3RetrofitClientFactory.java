/*
 * Supplies a RetrofitServiceFactory from NetworkModule.provideB3RetrofitClient. get delegates to
 * the static checkedProvide, which rejects a null result.
 */
package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class B3RetrofitClientFactory implements Factory<RetrofitServiceFactory> {
    private final NetworkModule module;

    public B3RetrofitClientFactory(NetworkModule module) {
        this.module = module;
    }

    public static B3RetrofitClientFactory create(NetworkModule module) {
        return new B3RetrofitClientFactory(module);
    }

    @Override // javax.inject.Provider
    public final RetrofitServiceFactory get() {
        return checkedProvide(this.module);
    }

    /**
     * No providers are needed here, and nothing is cached, so every get call invokes the module
     * method again.
     */
    public static RetrofitServiceFactory checkedProvide(NetworkModule networkModule) {
        RetrofitServiceFactory provideB3RetrofitClient = networkModule.provideB3RetrofitClient();
        Preconditions.checkNotNull(provideB3RetrofitClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideB3RetrofitClient;
    }
}
