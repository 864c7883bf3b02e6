/*
 * Obtains a Context from its provider on each get() and runs it through the static provide method,
 * which calls the NetworkModule and turns a null interceptor into a NullPointerException. No
 * interceptor is kept between calls, so repeated get() calls each reach the module.
 */
package app.di;

import android.content.Context;
import com.readystatesoftware.chuck.ChuckInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ChuckInterceptor value from NetworkModule's provideChuckInterceptor, which needs an Android
 * Context.
 */
public final class ChuckInterceptorFactory implements Factory<ChuckInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public ChuckInterceptorFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChuckInterceptor get() {
    return provide(module, contextProvider.get());
  }

  public static ChuckInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new ChuckInterceptorFactory(module, contextProvider);
  }

  /**
   * Public and static so code holding a NetworkModule and a Context can get the same checked
   * interceptor without a factory instance.
   */
  public static ChuckInterceptor provide(NetworkModule module, Context context) {
    return Preconditions.checkNotNull(module.provideChuckInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
