/*
 * Turns AnalyticsModule.provideAnalyticsTracker into a provider. get() takes a Tracker from
 * listAdapterProvider and passes it, together with the module, to the static proxy method, which
 * rejects a null result.
 */
package app.di;

import app.analytics.AnalyticsTracker;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides AnalyticsTracker through AnalyticsModule.provideAnalyticsTracker from a Tracker.
 * Nothing is cached, so each get() builds through the module again.
 */
public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {

    private final AnalyticsModule analyticsModule;
    /**
     * Despite its name, this provider supplies the Tracker that is handed to the module.
     */
    private final Provider<Tracker> listAdapterProvider;

    public AnalyticsTrackerFactory(AnalyticsModule analyticsModule, Provider<Tracker> listAdapterProvider) {
        this.analyticsModule = analyticsModule;
        this.listAdapterProvider = listAdapterProvider;
    }

    public static AnalyticsTrackerFactory create(AnalyticsModule analyticsModule, Provider<Tracker> listAdapterProvider) {
        return new AnalyticsTrackerFactory(analyticsModule, listAdapterProvider);
    }

    /**
     * Static, so code that already holds a module and a Tracker can build the tracker without a
     * factory instance. The null check runs on the module's result before that result is returned.
     */
    public static AnalyticsTracker proxyProvideAnalyticsTracker(AnalyticsModule analyticsModule, Tracker listAdapter) {
        AnalyticsTracker provideAnalyticsTracker = analyticsModule.provideAnalyticsTracker(listAdapter);
        // A null result throws NullPointerException here.
        Preconditions.checkNotNull(provideAnalyticsTracker, "Cannot return null from a non-@Nullable @Provides method");
        return provideAnalyticsTracker;
    }

    @Override
    public AnalyticsTracker get() {
        return proxyProvideAnalyticsTracker(this.analyticsModule, this.listAdapterProvider.get());
    }
}
