/*
 * Groups seven separate lists of Long identifiers, one list for each kind of menu index entry.
 */
package com.tordetor.data.offers

data class RemoteMenuIndexIds(
   val menuIds: List<Long>,
   val cardIds: List<Long>,
   val categoryGroupIds: List<Long>,
   val categoryIds: List<Long>,
   val eventIds: List<Long>,
   val subEventIds: List<Long>,
   val marketIds: List<Long>
)
