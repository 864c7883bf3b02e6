/*
 * Pairs a nullable clickOutType string with a required numeric id for a banner clickout.
 */
package com.tordetor.data.offers

data class RemoteBannerClickOut(
    val clickOutType: String?,
    val id: Long
)
