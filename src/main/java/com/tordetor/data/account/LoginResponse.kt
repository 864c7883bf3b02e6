/*
 * Wraps a login outcome; loginInfo may be null, so callers must check.
 */
package com.tordetor.data.account

class LoginResponse(
    val loginInfo: LoginInfo?,
)
