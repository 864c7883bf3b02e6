/*
 * Builds the Google Analytics objects that lead to the app's AnalyticsTracker.
 */
package app.di

import android.content.Context
import app.analytics.AnalyticsTracker
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

/**
 * Chain: Context to GoogleAnalytics, GoogleAnalytics to Tracker, Tracker to AnalyticsTracker.
 */
class AnalyticsModule {

    fun provideAnalyticsTracker(tracker: Tracker): AnalyticsTracker = AnalyticsTracker(tracker)

    /**
     * newTracker makes a new Tracker on every call, and nothing in this module caches it.
     */
    fun provideTracker(googleAnalytics: GoogleAnalytics): Tracker = googleAnalytics.newTracker("UA-00000000-0")

    fun provideGoogleAnalytics(context: Context): GoogleAnalytics = GoogleAnalytics.getInstance(context)
}
