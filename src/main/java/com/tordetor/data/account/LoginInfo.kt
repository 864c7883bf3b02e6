/*
 * Carries a login outcome as three required strings; success is text, not boolean.
 */
package com.tordetor.data.account

class LoginInfo(
    val success: String,
    val errorCode: String,
    val errorReason: String,
)
