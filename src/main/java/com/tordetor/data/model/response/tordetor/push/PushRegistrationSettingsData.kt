/*
 * Holds push notification settings parsed by Gson: the "pushNotifications" JSON array becomes a
 * list of id-and-enabled entries.
 */
package com.tordetor.data.model.response.tordetor.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PushRegistrationSettingsData(
    @SerializedName("pushNotifications")
    val settings: List<NotificationTypeSetting>,
) {
    @Keep
    data class NotificationTypeSetting(
        val id: Long,
        val enabled: Boolean,
    )
}
