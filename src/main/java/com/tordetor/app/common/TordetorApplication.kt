/*
 * Sets up process-wide services when the app starts. These are dependency injection, logging, a
 * crash-recovery handler, push messaging, support chat, analytics and attribution, time zone data
 * and emoji fonts, followed by a process lifecycle observer. onCreate runs these steps in a fixed
 * order, with injection first because the later steps read injected fields. The class also acts as
 * the push SDK's deeplink and inbox-badge listener and publishes itself through a static instance.
 * It tracks the current Activity through a weak reference that CrashRecoveryHandler reads via
 * getCurrentActivity.
 */
package com.tordetor.app.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.facebook.stetho.Stetho
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.tordetor.app.R
import com.tordetor.app.notification.JalvedorReminderScheduler
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.utils.common.PushHelper
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.http.BaseHttpClient
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.data.storage.PreferenceStore
import com.zendesk.logger.Logger
import com.zendesk.sdk.model.access.AnonymousIdentity
import com.zendesk.sdk.network.impl.ZendeskConfig
import app.analytics.AdjustTracker
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.betting.api.JalvedorMarker
import app.image.loader.ImageLoader
import app.di.AppComponentImpl
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobExecutor
import app.jalvedor.jobs.base.JobRunner
import app.version.BookmakerLauncher
import app.persistence.bets.PersistenceManager
import app.jalvedor.store.RepositoryProvider
import app.log.Log
import app.logging.TimberLogger
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.UserSettings
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import org.greenrobot.eventbus.EventBus
import ie.nordavex.extremepush.api.model.Message
import ie.nordavex.extremepush.DeeplinkListener
import ie.nordavex.extremepush.InboxBadgeUpdateListener
import ie.nordavex.extremepush.PushConnector
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class TordetorApplication : MultiDexApplication(), DeeplinkListener, InboxBadgeUpdateListener, HasAndroidInjector {

    @Inject
    lateinit var preferences: KeyValueStore

    @Inject
    lateinit var localStorage: PreferenceStore

    @Inject
    lateinit var resourceUtils: AndroidResourceProvider

    @Inject
    lateinit var repositoryFactory: RepositoryProvider

    @Inject
    lateinit var jobFactory: JalvedorJobFactory

    @Inject
    lateinit var tordetorHttpClient: BaseHttpClient

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var bettingRepository: JalvedorMarker

    @Inject
    lateinit var imageService: ImageLoader

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var jalvedorNotification: JalvedorReminderScheduler

    /**
     * Only onCreate can assign this, because the setter is private. The getter is synchronized for
     * reads from any thread. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    @get:Synchronized
    lateinit var jobManager: JobRunner
        private set

    /**
     * Assigned in onCreate just before the push SDK is built. Only the getter is synchronized, and
     * the setter stays public.
     */
    @get:Synchronized
    lateinit var inboxService: PushHelper

    @Inject
    lateinit var analyticsManager: AnalyticsTracker

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>


    /**
     * Held weakly so a destroyed Activity can still be garbage-collected. get() returns null once
     * that happens.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Logs the outcome of the asynchronous emoji font load. A failure reported with a null
     * throwable logs nothing.
     */
    private class EmojiInitCallback : EmojiCompat.InitCallback() {
        override fun onInitialized() {
            Log.debug("EmojiCompat initialized successfully");
        }

        override fun onFailed(throwable: Throwable?) {
            throwable?.let { Log.errorThrowableWithArgs(it, "EmojiCompat initialization failed") }
        }
    }

    companion object {
        /**
         * Set in onCreate() after injection. Calling getInstance() before that throws
         * UninitializedPropertyAccessException. Callers read it as instance or getInstance().
         */
        @get:JvmName("currentInstance")
        lateinit var instance: TordetorApplication
            private set

        /**
         * The JvmName on instance's getter is what lets this function exist. Without it, both
         * would compile to getInstance() and clash on the JVM.
         */
        fun getInstance(): TordetorApplication {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must run first: every later step reads injected fields such as repositoryFactory and
        // jalvedorNotification.
        initDependencyInjection()
        // Published only after injection, so any code that reaches getInstance() sees the injected
        // fields filled.
        instance = this

        Log.plant(
            TimberLogger
        )

        // Registers Stetho's default inspector modules, so the running app can be inspected from
        // Chrome DevTools.
        Stetho.initialize(
            Stetho.newInitializerBuilder(this)
                .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                .build()
        )

        val appConfig = repositoryFactory.appConfigRepository
        val sessionManager = repositoryFactory.sessionRepository
        initCrashlytics(sessionManager, appConfig, repositoryFactory.deviceRepository)
        // The previous default handler is read before it is replaced and handed to
        // CrashRecoveryHandler, so it stays reachable. Reading it after the replacement would
        // return the new handler instead.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The lambdas read and write appConfig at crash time rather than now. ::getCurrentActivity
        // lets the handler see whichever Activity is current when the crash happens.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashRecoveryHandler(
                handler,
                ::getCurrentActivity,
                // The crash flag is read as isVerified and written through isNotificationsEnabled.
                { appConfig.isVerified },
                { appConfig.isNotificationsEnabled = it }
            )
        )

        // Both objects exist before initExtremePush registers this class as a push listener.
        inboxService = PushHelper()
        jobManager = JobExecutor()
        // Also stores the system notification setting and turns push on or off through
        // initPushTokens.
        initExtremePush()


        // Turns off the support SDK's own logging before that SDK is configured.
        Logger.setLoggable(false)
        initZendesk()

        AnalyticsTracker.init(applicationContext)

        clearPromotedBettorSession()
        initAdjust()
        // Sent after initAdjust has called Adjust.onCreate, so the SDK is configured when the
        // event goes out.
        AdjustTracker.trackEvent(AnalyticsEvent.appOpen)

        // Timber keeps every planted tree, so each Timber call also reaches CrashlyticsTree.
        Timber.plant(CrashlyticsTree())

        // Loads the ThreeTen backport's time zone data. This must come before any of its
        // zone-based date-time classes are used.
        AndroidThreeTen.init(this)
        initEmojiCompat()

        // Registered last, once everything above is set up. The observer receives process-wide
        // foreground and background events, not per-Activity ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver(jalvedorNotification))
    }

    private fun initDependencyInjection() {
        val builder = AppComponentImpl.create()
        builder.setContext(this)
        builder.build().inject(this)
    }

    private fun initZendesk() {
        ZendeskConfig.INSTANCE.init(
            applicationContext,
            getString(R.string.com_zendesk_sdk_url),
            getString(R.string.com_zendesk_sdk_identifier),
            getString(R.string.com_zendesk_sdk_clientIdentifier)
        )
        ZendeskConfig.INSTANCE.setIdentity(AnonymousIdentity.Builder().build())
    }

    private fun clearPromotedBettorSession() {
        // The session count goes up only for promoted bettors (logged in with a bookmaker); other
        // users keep their stored value.
        if (repositoryFactory.userStatsRepository.isReady()) {
            repositoryFactory.userStatsRepository.removeName("LocalStorageConstants.PROMOTED_BETTOR_SESSION_COUNT")
        }
    }

    /**
     * Starts Adjust in the production environment. It then registers callbacks so the SDK is told
     * about each Activity resume and pause.
     */
    private fun initAdjust() {
        val adjustConfig = AdjustConfig(
            this,
            "YOUR_ADJUST_APP_TOKEN",
            AdjustConfig.ENVIRONMENT_PRODUCTION
        )
        Adjust.onCreate(adjustConfig)
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Only the resume and pause callbacks do anything, forwarding them to Adjust for its session
     * tracking.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // no-op
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no-op
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            // no-op
        }

        override fun onActivityStarted(activity: Activity) {
            // no-op
        }

        override fun onActivityStopped(activity: Activity) {
            // no-op
        }

    }

    /**
     * Uses the logged-in user ID only when a session is active and that ID is not blank. Otherwise
     * it falls back to the device token, so an active session with a blank ID reports the token.
     */
    private fun initCrashlytics(
        sessionManager: SessionManager,
        userSettings: UserSettings,
        settings: Settings
    ) {
        //Get and set the user id we use to identify the App user
        val userId: String =
            if (sessionManager.isSessionActive() && sessionManager.getUserId().isNotBlank()) {
                sessionManager.getUserId()
            } else {
                settings.getToken()
            }
        FirebaseCrashlytics.getInstance().setUserId(userId)

        // device_id is always the token, even when the user ID above came from the session.
        FirebaseCrashlytics.getInstance().setCustomKey("device_id", settings.getToken())
        // The custom keys are set once at startup. Later changes to these UserSettings flags are
        // not sent to Crashlytics.
        FirebaseCrashlytics.getInstance()
            .setCustomKey("is_first_run", userSettings.isCompact)
        FirebaseCrashlytics.getInstance()
            .setCustomKey("is_recovering_from_crash", userSettings.isVerified)
    }

    private fun initPushTokens() {
        // The system notification setting is stored first. The next call reads that stored value
        // back, so the two calls must stay in this order.
        // The push notifications setting is kept as AppSession.isSessionValid, and the push
        // subscription follows it through ConfigStore.setEnabled.
        repositoryFactory.settingsRepository.isSessionValid =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        repositoryFactory.extremePushRepository.setEnabled(
            repositoryFactory.settingsRepository.isSessionValid
        )
    }

    // Configures and starts the XtremePush SDK
    private fun initExtremePush() {
        // Every option must be set on the builder before create(this). initPushTokens runs after
        // create, so the SDK exists when push is enabled or disabled.
        val builder =
            PushConnector.Builder("YOUR_XTREMEPUSH_APP_KEY", "YOUR_SENDER_ID")

        builder.setInboxEnabled(true)
        builder.setGcmEnabled(true)
        builder.setShowForegroundNotifications(true)
        builder.setImmediatePushProcessing(true)
        builder.setInboxBadgeEnabled(true)

        // Registering this Application as both listeners is what makes the SDK call
        // deeplinkReceived and inboxBadgeUpdated below.
        builder.setDeeplinkListener(this)
        builder.setInboxBadgeUpdateListener(this)

        // The icon is given by resource name, not by resource ID.
        builder.setIcon("ic_notification")
        // In-app messages are enabled only on API 21 and above; older devices get push and inbox
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setInappEnabled(true)
        }
        builder.create(this)
        initPushTokens()
    }

    /**
     * Requests the emoji font asynchronously from the Google Play services font provider. The
     * result is reported to EmojiInitCallback rather than returned here.
     */
    private fun initEmojiCompat() {
        // Use a downloadable font for EmojiCompat
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )
        // Set retry policy along with the font request
        val retryPolicy = FontRequestEmojiCompatConfig.ExponentialBackoffRetryPolicy(
            TimeUnit.SECONDS.toMillis(10)
        )
        val fontRequestEmojiCompatConfig = FontRequestEmojiCompatConfig(applicationContext, fontRequest)
        // Failed font fetches are retried with growing delays until 10 seconds have passed in
        // total.
        fontRequestEmojiCompatConfig.setRetryPolicy(retryPolicy)
        EmojiCompat.init(fontRequestEmojiCompatConfig)
            .registerInitCallback(EmojiInitCallback())
    }

    // Opens a deeplink from a push notification in MainActivity
    override fun deeplinkReceived(deeplink: String, reference: WeakReference<Context>) {
        // Builds a fresh MainActivity intent carrying a Message with only the deeplink set, plus a
        // flag marking it as coming from a notification. MainActivity can then handle it like a
        // tapped push.
        val intent = MainActivity.createIntent(applicationContext)
        // The copy gets the extras and flag below, while intent itself is not modified.
        val pushIntent = Intent(intent)
        val message = Message()
        message.deeplink = deeplink
        pushIntent.putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", message)
        pushIntent.putExtra("ie.nordavex.extremepush.extras_from_notification", true)
        // Required because the Activity is started from the application context, not from an
        // Activity.
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        BookmakerLauncher.startIntent(applicationContext, pushIntent, bundle = null)
    }


    // Stores the inbox badge count
    override fun inboxBadgeUpdated(count: Int, reference: WeakReference<Context>?) {
        // postValue can be called from any thread. If several counts arrive before the main thread
        // runs, observers see only the last one.
        TordetorApplication.getInstance().repositoryFactory.pushIntegrationRepository.getCount()
            .postValue(count)
    }

    /**
     * Returns null when nothing was set, after clearCurrentActivity, or once the Activity has been
     * garbage-collected.
     */
    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }

    /**
     * Clears only if the given Activity is still the current one. A late call from an Activity
     * that was already replaced therefore does not wipe its successor.
     */
    fun clearCurrentActivity(activity: Activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = null
        }
    }

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    /**
     * Dagger Android calls this to inject the framework classes that request injection.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
