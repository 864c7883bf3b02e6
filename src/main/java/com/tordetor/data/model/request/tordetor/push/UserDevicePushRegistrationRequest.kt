/*
 * Device details for push registration; with no SerializedName annotations, JSON keys follow the
 * property names, which @Keep preserves.
 */
package com.tordetor.data.model.request.tordetor.push

import androidx.annotation.Keep

@Keep
data class UserDevicePushRegistrationRequest(
    val googleId: String,
    val manufacturer: String,
    val model: String,
    val appVersion: String,
    val adXReferral: String,
    val osVersion: String,
    val operatingSystem: String,
    val deviceId: String
)
