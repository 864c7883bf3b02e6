/*
 * Supplies the B3Interceptor that NetworkModule.provideB3Interceptor builds from a
 * ContentRepository. On each call, get() asks the provider and calls the module through the static
 * checkedProvide, keeping nothing.
 */
package app.di;

import com.tordetor.data.network.interceptors.B3Interceptor;
import app.data.repository.ContentRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class B3InterceptorFactory implements Factory<B3Interceptor> {
    private final NetworkModule module;
    /**
     * Supplies the ContentRepository handed to the module.
     */
    private final Provider<ContentRepository> apiProvider;

    public B3InterceptorFactory(NetworkModule module, Provider<ContentRepository> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    public static B3InterceptorFactory create(NetworkModule module, Provider<ContentRepository> apiProvider) {
        return new B3InterceptorFactory(module, apiProvider);
    }

    @Override // javax.inject.Provider
    public final B3Interceptor get() {
        return checkedProvide(this.module, this.apiProvider.get());
    }

    public static B3Interceptor checkedProvide(NetworkModule networkModule, ContentRepository contentRepository) {
        B3Interceptor provideB3Interceptor = networkModule.provideB3Interceptor(contentRepository);
        // If the module returned null, this throws NullPointerException with this message;
        // otherwise the interceptor is returned as is.
        Preconditions.checkNotNull(provideB3Interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return provideB3Interceptor;
    }
}
