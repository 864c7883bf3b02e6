package app.di;

import common.tracking.AdapterBuilder;
import common.tracking.TrackingAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TrackingAdapter by handing an AdapterBuilder to AnalyticsModule.provideTracker.
 */
public final class ProvideAdapterFactory implements Factory<TrackingAdapter> {
  private final AnalyticsModule module;

  private final Provider<AdapterBuilder> builderProvider;

  public ProvideAdapterFactory(AnalyticsModule module, Provider<AdapterBuilder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  public static ProvideAdapterFactory create(AnalyticsModule module,
      Provider<AdapterBuilder> builderProvider) {
    return new ProvideAdapterFactory(module, builderProvider);
  }

  /**
   * A null from provideTracker surfaces as NullPointerException with the message below.
   */
  public static TrackingAdapter provideAdapter(AnalyticsModule module, AdapterBuilder builder) {
    return Preconditions.checkNotNull(module.provideTracker(builder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TrackingAdapter get() {
    // builderProvider is queried again on every call.
    return provideAdapter(module, builderProvider.get());
  }
}
