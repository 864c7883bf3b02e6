/*
 * Maps a social login JSON payload through Gson, binding the keys success, bet-api-key, device-id
 * and user-id to renamed properties.
 */
package app.login.social

import com.google.gson.annotations.SerializedName

data class SocialLoginData(
    @SerializedName("success") val isSuccess: Boolean,
    val messageCode: String,
    val message: String,
    val token: String,
    @SerializedName("bet-api-key") val betApiKey: String,
    @SerializedName("device-id") val deviceId: String,
    @SerializedName("user-id") val userId: String
)
