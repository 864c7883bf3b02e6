/*
 * Groups two nullable lists of BookmakerData; either list may be absent.
 */
package com.tordetor.data.account

data class BookmakersData(
    val bookmakers: List<BookmakerData>?,
    val nonClickoutBookmakers: List<BookmakerData>?,
)
