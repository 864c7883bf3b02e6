/*
 * Adapts AnalyticsModule.provideGoogleAnalytics to the Provider interface: get() takes a Context
 * from its provider and hands it to the static proxyProvideGoogleAnalytics with the module, which
 * returns the result after a null check.
 */
package app.di;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides GoogleAnalytics through AnalyticsModule.provideGoogleAnalytics from a Context. Nothing
 * is cached here, so each get() calls the module again.
 */
public final class GoogleAnalyticsFactory implements Factory<GoogleAnalytics> {

    private final AnalyticsModule analyticsModule;
    /**
     * Queried anew on each get(), so the Context passed is whatever this provider returns at that
     * moment.
     */
    private final Provider<Context> contextProvider;

    public GoogleAnalyticsFactory(AnalyticsModule analyticsModule, Provider<Context> contextProvider) {
        this.analyticsModule = analyticsModule;
        this.contextProvider = contextProvider;
    }

    public static GoogleAnalyticsFactory create(AnalyticsModule analyticsModule, Provider<Context> contextProvider) {
        return new GoogleAnalyticsFactory(analyticsModule, contextProvider);
    }

    /**
     * Callable without a factory instance when a Context is already at hand; any exception from
     * the module call propagates unchanged.
     */
    public static GoogleAnalytics proxyProvideGoogleAnalytics(AnalyticsModule analyticsModule, Context context) {
        GoogleAnalytics provideGoogleAnalytics = analyticsModule.provideGoogleAnalytics(context);
        // A null result throws NullPointerException with this message.
        Preconditions.checkNotNull(provideGoogleAnalytics, "Cannot return null from a non-@Nullable @Provides method");
        return provideGoogleAnalytics;
    }

    @Override
    public GoogleAnalytics get() {
        // The context provider is asked first; if it throws, the module is never called.
        return proxyProvideGoogleAnalytics(this.analyticsModule, this.contextProvider.get());
    }
}
