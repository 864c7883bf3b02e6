/*
 * Login request body for a social platform, serialized by Gson with rememberMe as "remember-me"
 * and isSocial always true.
 */
package app.login.social

import com.google.gson.annotations.SerializedName

data class SocialLoginRequest(
    val communications: Boolean,
    @SerializedName("remember-me") val rememberMe: Boolean,
    val email: String,
    val accessToken: String,
    val userIdentifier: String,
    val socialPlatform: String,
    val firstName: String,
    val surname: String
) {
    val isSocial = true
    /**
     * Copies five constructor values once at construction; inside it Gson names userIdentifier
     * "identifier".
     */
    val myOcSocialRequest = SocialRequestDetails(
        accessToken, userIdentifier, socialPlatform, firstName, surname
    )

    data class SocialRequestDetails(
        val accessToken: String,
        @SerializedName("identifier") val userIdentifier: String,
        val socialPlatform: String,
        val firstName: String,
        val surname: String
    )
}
