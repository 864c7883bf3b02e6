/*
 * Pairs a required free bet identifier with an optional, string-typed value.
 */
package com.tordetor.data.account

class FreeBetValue(
    val freeBetId: String,
    val value: String?,
)
