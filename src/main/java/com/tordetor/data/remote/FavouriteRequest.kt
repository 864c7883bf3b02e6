/*
 * Holds four optional identifiers, each defaulting to null, so callers set only the ones they
 * need.
 */
package com.tordetor.data.remote

data class FavouriteRequest(
    val categoryGroupId: Long? = null,
    val categoryId: Long? = null,
    val teamName: String? = null,
    val cardId: Long? = null
)
