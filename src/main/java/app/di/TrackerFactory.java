/*
 * Each get() obtains a GoogleAnalytics from builderProvider and passes it to
 * AnalyticsModule.provideTracker; the returned Tracker is null-checked before it is handed out.
 */
package app.di;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies Tracker by handing a GoogleAnalytics to AnalyticsModule.provideTracker.
 */
public final class TrackerFactory implements Factory<Tracker> {
  private final AnalyticsModule module;

  /**
   * Its value reaches provideTracker as the parameter named builder. It is queried once per get().
   */
  private final Provider<GoogleAnalytics> builderProvider;

  public TrackerFactory(AnalyticsModule module, Provider<GoogleAnalytics> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  public static TrackerFactory create(AnalyticsModule module,
      Provider<GoogleAnalytics> builderProvider) {
    return new TrackerFactory(module, builderProvider);
  }

  public static Tracker provideTracker(AnalyticsModule module, GoogleAnalytics builder) {
    // A null Tracker from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideTracker(builder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Tracker get() {
    return provideTracker(module, builderProvider.get());
  }
}
