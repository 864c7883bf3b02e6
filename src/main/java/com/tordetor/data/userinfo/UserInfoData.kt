package com.tordetor.data.userinfo

/**
 * User information returned for the current user.
 *
 * @property accessToken Access token of the user.
 * @property isApplePayEnabled Indicates whether Apple Pay is enabled for the user.
 * @property userIdentifier Identifier of the user.
 * @property accessTokenSignature Signature of the access token.
 */
data class UserInfoData(
    val accessToken: String?,
    val isApplePayEnabled: Boolean,
    val userIdentifier: String,
    val accessTokenSignature: String?
)
