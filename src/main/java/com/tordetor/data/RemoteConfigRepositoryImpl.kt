/*
 * Exposes feature flags, counts and JSON-encoded settings from Firebase Remote Config as the
 * BetSettingsRepository. The constructor installs the bundled defaults and the fetch settings,
 * then starts a fetch-and-activate without waiting for it. As a result, each getter reads whatever
 * values are active when it is called: the XML defaults, values activated earlier, or the fresh
 * ones. Nearly every getter reads one key and reports the raw value to the analytics listener as
 * an event. It then converts the value: booleans and longs are read directly, comma lists are
 * split, and JSON strings go through JsonSerializer with a TypeToken subclass declared at the
 * bottom.
 */
package com.tordetor.data

import android.content.Context
import app.data.repository.BetSettingsRepository
import app.log.Log
import app.model.RaceCategoryGroup
import app.model.SocialLoginConfig
import app.model.SportCarouselTile
import app.model.SportsMenu
import app.text.event.AnalyticsEvent
import app.text.event.EventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tordetor.app.R
import com.google.gson.reflect.TypeToken
import com.tordetor.data.json.JsonSerializer
import com.tordetor.domain.model.bookmaker.BookmakerLoginField
import java.util.concurrent.TimeUnit

class RemoteConfigRepositoryImpl(
    isDebug: Boolean,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val jsonSerializer: JsonSerializer,
    private val context: Context,
    private val analyticsTracker: EventListener
) : BetSettingsRepository {

    /**
     * None of the three async calls is awaited, so fetched values reach the getters only once
     * activation completes. A failed fetch is only logged, and the defaults stay in effect.
     */
    init {
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        val remoteConfigSetting =
            FirebaseRemoteConfigSettings.Builder()
                .apply { setMinimumFetchIntervalInSeconds(if (isDebug) developerFetchInterval else defaultFetchInterval) }
                .build()
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSetting)
        firebaseRemoteConfig
            .fetchAndActivate()
            .addOnFailureListener { Log.errorThrowable(it, "Firebase remote config init failed!") }
            .addOnSuccessListener { Log.info("Firebase remote config init success!") }
            .addOnCanceledListener { Log.verbose("Firebase remote config init canceled!?") }
    }

    companion object {
        private var developerFetchInterval =
            TimeUnit.SECONDS.toSeconds(0)
        /**
         * TimeUnit.MINUTES.toSeconds(5) gives 300 seconds.
         */
        private var defaultFetchInterval = TimeUnit.MINUTES.toSeconds(5)
    }

    /**
     * The event is sent before parsing, so it carries the raw JSON text rather than the parsed
     * list.
     */
    override suspend fun fetchBookmakerList(): List<BookmakerLoginField> =
        firebaseRemoteConfig.getString("bookmakersLoginFields")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("bookmakersLoginFields", it))
            }.let { jsonSerializer.fromJsonType(it, BookmakersLoginFieldsType()) }

    /**
     * getLong yields 0 when the key has neither a remote value nor a default. toInt keeps only the
     * low 32 bits of a larger value.
     */
    override fun getStakeCount(): Int =
        firebaseRemoteConfig.getLong("android_deprecated_version_code")
            .toInt()
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_deprecated_version_code", it.toString()))
            }

    /**
     * getBoolean yields false when the key has neither a remote value nor a default.
     */
    override fun isStakeEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("bookmaker_filtering_enabled")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("bookmaker_filtering_enabled", it.toString()))
            }

    override fun getOddsPreference(): SportsMenu =
        firebaseRemoteConfig.getString("mostBackedConfig")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("mostBackedConfig", it))
            }
            .let {
                jsonSerializer.fromJsonType(it, MostBackedConfigType())
            }

    override fun isOddsEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("android_enable_bookmaker_odds_diffusion")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_enable_bookmaker_odds_diffusion", it.toString()))
            }

    /**
     * A blank remote value falls back to the bundled home_page_carousel.json asset. The analytics
     * event still carries the blank remote string, because it is sent before the fallback.
     */
    override suspend fun fetchJalveDorItems(): List<SportCarouselTile> =
        firebaseRemoteConfig.getString("homepageCarousel")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("homepageCarousel", it))
            }
            .ifBlank { context.assets.open("home_page_carousel.json").bufferedReader().use { it.readText() } }
            .let { jsonSerializer.fromJsonType(it, HomepageCarouselType()) }

    override fun isEachWayEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("android_enable_password_manager")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_enable_password_manager", it.toString()))
            }

    /**
     * A blank value returns an empty list, like getBetTypes.
     */
    override fun getBetNames(): List<String> = firebaseRemoteConfig.getString("bogBookies")
        .also { analyticsTracker.onEvent(AnalyticsEvent("bogBookies", it)) }
        .ifBlank { return emptyList() }
        .split(",")

    /**
     * For "3,5,10" this returns [3, 5, 10]. Entries are not trimmed, so "3, 5" makes toInt throw
     * NumberFormatException on " 5". The event name here is not the same as the config key.
     */
    override fun getBetIds(): List<Int> =
        firebaseRemoteConfig.getString("android_jalvedor_block_warning_on_view_counts")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("jalvedor_block_warning_view_counts", it))
            }.ifBlank { return emptyList() }
            .split(",")
            .map(String::toInt)

    override fun isSameGameAllowed(): Boolean =
        firebaseRemoteConfig.getBoolean("android_enable_live_data_diffusion")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_enable_live_data_diffusion", it.toString()))
            }

    override fun isMultiEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("android_enable_jalvedor_block")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_enable_jalvedor_block", it.toString()))
            }

    override fun isSystemEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("android_use_new_onboarding")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_use_new_onboarding", it.toString()))
            }

    override fun isFreeBetAvailable(): Boolean =
        firebaseRemoteConfig.getBoolean("android_login_can_be_skipped_AB_testing")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_login_can_be_skipped_AB_testing", it.toString()))
            }

    override fun isBoostAvailable(): Boolean =
        firebaseRemoteConfig.getBoolean("show_tipsters")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("show_tipsters", it.toString()))
            }

    /**
     * Matches whole, case-sensitive entries of the disabled list: with "abc,xyz" configured, "abc"
     * gives false and "ab" gives true. A blank setting gives true for every code.
     */
    override fun hasBookmaker(bookmakerCode: String): Boolean = !getPasswordManagerDisabledBookmakers()
        .contains(bookmakerCode)

    override fun getMinOdds(): Boolean =
        firebaseRemoteConfig.getBoolean("FootballHomepageActive")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("FootballHomepageActive", it.toString()))
            }

    /**
     * Constant result; no config key is read and no analytics event is sent.
     */
    override fun isBetBuilderEnabled(): Boolean = true

    override fun getBetCategories(): List<RaceCategoryGroup> =
        firebaseRemoteConfig.getString("nextOffRacingConfig")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("nextOffRacingConfig", it))
            }.let { jsonSerializer.fromJsonType(it, NextOffRacingConfigType()) }

    /**
     * Same Long-to-Int conversion as getStakeCount, so a missing value gives 0.
     */
    override fun getMaxSelections(): Int =
        firebaseRemoteConfig.getLong("android_jalvedor_block_after_view_count")
            .toInt()
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("android_jalvedor_block_after_view_count", it.toString()))
            }

    /**
     * Parsed as a single SocialLoginConfig object rather than a list.
     */
    override fun getBetSettings(): SocialLoginConfig = firebaseRemoteConfig.getString("socialLoginStatuses")
        .also {
            analyticsTracker.onEvent(AnalyticsEvent("socialLoginStatuses", it))
        }
        .let { jsonSerializer.fromJsonType(it, SocialLoginStatusesType()) }

    /**
     * Entries keep any surrounding spaces, because split(",") does no trimming.
     */
    override fun getBetTypes(): List<String> =
        firebaseRemoteConfig.getString("jalvedorBookmakersToPromote")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("jalvedorBookmakersToPromote", it))
            }
            .ifBlank { return emptyList() }
            .split(",")

    /**
     * Each hasBookmaker call re-reads this key and sends another analytics event.
     */
    fun getPasswordManagerDisabledBookmakers(): List<String> =
        firebaseRemoteConfig.getString("android_disable_password_manager_for_bookmakers")
            .also {
                analyticsTracker.onEvent(AnalyticsEvent("disable_password_manager", it))
            }
            .ifBlank { return emptyList() }
            .split(",")

    /**
     * Subclassing Gson's TypeToken keeps generic arguments such as List<BookmakerLoginField>
     * available at runtime for deserialization.
     */
    private class BookmakersLoginFieldsType : TypeToken<List<BookmakerLoginField>>()
    private class SocialLoginStatusesType : TypeToken<SocialLoginConfig>()
    private class MostBackedConfigType : TypeToken<SportsMenu>()
    private class HomepageCarouselType : TypeToken<List<SportCarouselTile>>()
    private class NextOffRacingConfigType : TypeToken<List<RaceCategoryGroup>>()
}
