/*
 * Holds the fragment's four navigation arguments and rebuilds them from a Bundle, using the
 * constructor default for any missing key.
 */
package com.tordetor.app.ui.sports.inplaysports.container

import android.os.Bundle

import androidx.navigation.NavArgs

data class InPlaySportContainerFragmentArgs(
    val categoryId: Long = -1,
    val pagerIndex: Int = 0,
    val cardId: Long = -1,
    val subeventId: Long = -1
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InPlaySportContainerFragmentArgs {
      // Each key falls back to its default when absent. For example, a bundle holding only
      // categoryId = 5 yields (5, 0, -1, -1).
      bundle.setClassLoader(InPlaySportContainerFragmentArgs::class.java.classLoader)
      val __categoryId : Long
      if (bundle.containsKey("categoryId")) {
        __categoryId = bundle.getLong("categoryId")
      } else {
        __categoryId = -1
      }
      val __pagerIndex : Int
      if (bundle.containsKey("pagerIndex")) {
        __pagerIndex = bundle.getInt("pagerIndex")
      } else {
        __pagerIndex = 0
      }
      val __cardId : Long
      if (bundle.containsKey("cardId")) {
        __cardId = bundle.getLong("cardId")
      } else {
        __cardId = -1
      }
      val __subeventId : Long
      if (bundle.containsKey("subeventId")) {
        __subeventId = bundle.getLong("subeventId")
      } else {
        __subeventId = -1
      }
      return InPlaySportContainerFragmentArgs(__categoryId, __pagerIndex, __cardId, __subeventId)
    }
  }
}
