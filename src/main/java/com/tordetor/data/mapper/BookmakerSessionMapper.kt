/*
 * Builds a domain BookmakerSession from stored user info, tagging it with the bookmaker code
 * supplied by the caller.
 */
package com.tordetor.data.mapper

import app.model.BookmakerSession
import com.tordetor.data.userinfo.UserInfoData

fun UserInfoData.toBookmakerUserSession(bookmakerCode: String) = BookmakerSession(
    bookmakerCode = bookmakerCode,
    accessToken = accessToken,
    isApplePayEnabled = isApplePayEnabled,
    userIdentifier = userIdentifier,
    accessTokenSignature = accessTokenSignature,
)
