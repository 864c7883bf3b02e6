/*
 * Answers AgeVerifier queries from a device feature switch, account settings and a stored session
 * date. isAgeVerified clears the account lock whenever the device switch is off, then reports the
 * account's push notification setting. getAgeGroup relies on isAgeVerified first and falls back to
 * the date that resetAgeCheck stamps.
 */
package app.domain

import app.domain.contract.AccountSource
import app.domain.contract.AgeVerifier
import app.domain.contract.FeatureToggle
import app.domain.contract.SessionStore
import app.domain.contract.StakeSize
import app.util.date.DateComparator
import java.util.Date

class PushNotificationsInteractor(
    private val appSettingsUseCase: AccountSource,
    private val userStatsUseCase: SessionStore,
    private val deviceSettingsProvider: FeatureToggle
) : AgeVerifier {

    /**
     * Returns the device switch state, not the value just written.
     */
    override suspend fun verifyAge(enabled: Boolean): Boolean {
        appSettingsUseCase.setAccountLocked(enabled)
        return isDeviceNotificationEnabled()
    }

    override suspend fun isAgeVerified(): Boolean {
        if (!isDeviceNotificationEnabled()) {
            appSettingsUseCase.setAccountLocked(false)
        }
        return notificationsOnAppEnabled()
    }

    override suspend fun getAgeGroup(): StakeSize {
        // If not verified, a session date from earlier today gives NONE, one from another day
        // gives SMALL, and no stored date gives BIG.
        return if(isAgeVerified()) StakeSize.NONE else {

            val sessionDate = userStatsUseCase.getSessionDate()

            return if(sessionDate != null){
                if(DateComparator().isSameDay(sessionDate, Date())) StakeSize.NONE else StakeSize.SMALL
            }else{
                StakeSize.BIG
            }
        }
    }

    override suspend fun resetAgeCheck() {
        userStatsUseCase.setSessionDate(Date())
    }

    private fun isDeviceNotificationEnabled(): Boolean {
        return deviceSettingsProvider.isFeatureEnabled()
    }

    suspend fun notificationsOnAppEnabled(): Boolean {
        val appSettings = appSettingsUseCase.getAccountInfo()
        return appSettings.isPushNotificationEnabled
    }
}
