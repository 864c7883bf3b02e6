/*
 * Wires a Refreshable into SessionControl. get() resolves the provider, hands the value to the
 * static provideSessionControl, and that method calls the module and returns the result only after
 * a non-null check.
 */
package app.di;

import app.domain.contract.SessionControl;
import app.data.repository.Refreshable;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds SessionControl through UseCaseModule.provideSessionControl, asking its provider for a
 * Refreshable on every get().
 */
public final class SessionControlFactory implements Factory<SessionControl> {
  private final UseCaseModule module;

  private final Provider<Refreshable> couponMapperProvider;

  public SessionControlFactory(UseCaseModule module,
      Provider<Refreshable> couponMapperProvider) {
    this.module = module;
    // Only the provider is stored; no Refreshable is requested until get() runs.
    this.couponMapperProvider = couponMapperProvider;
  }

  @Override
  public SessionControl get() {
    return provideSessionControl(module, couponMapperProvider.get());
  }

  /**
   * Does the same as the constructor, returning a new factory that holds the module and provider
   * without resolving the provider.
   */
  public static SessionControlFactory create(UseCaseModule module,
      Provider<Refreshable> couponMapperProvider) {
    return new SessionControlFactory(module, couponMapperProvider);
  }

  /**
   * Usable without a factory instance when a Refreshable is already at hand; the module method
   * runs again on every call, so nothing here reuses an earlier SessionControl.
   */
  public static SessionControl provideSessionControl(UseCaseModule instance,
      Refreshable couponMapper) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNull(instance.provideSessionControl(couponMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
