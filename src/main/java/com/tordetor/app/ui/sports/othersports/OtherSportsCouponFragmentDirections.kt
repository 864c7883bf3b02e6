/*
 * Builds the navigation actions that leave the other-sports coupon screen, each as a NavDirections
 * carrying its arguments. Callers use only the companion factories, which wrap their parameters in
 * a private data class. Navigation then reads the action id and argument Bundle from that object.
 * The Bundle keys written here must match the keys the destination reads. For the card screen
 * those are cardId, title, categoryName, pagerIndex, marketId and subeventId, which
 * OtherSportsCardFragmentArgs.fromBundle expects.
 */
package com.tordetor.app.ui.sports.othersports

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

/**
 * The private constructor means this class is never instantiated; its only entry points are the
 * companion functions.
 */
class OtherSportsCouponFragmentDirections private constructor() {
  /**
   * As a data class, two directions with equal arguments compare equal, so equality and hashing
   * depend only on the six values.
   */
  private data class ActionOtherSportsCouponFragmentToOtherSportCardFragment(
    val cardId: Long,
    val title: String,
    val categoryName: String?,
    val pagerIndex: Int,
    val marketId: Long,
    val subeventId: Long,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_other_sports_coupon_fragment_to_other_sport_card_fragment

    /**
     * A new Bundle is built on every call, so later callers cannot see each other's changes.
     * OtherSportsCardFragmentArgs.fromBundle reads back these exact key names.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("cardId", this.cardId)
        result.putString("title", this.title)
        // A null categoryName is still stored under its key, which fromBundle needs because it
        // throws when the key itself is absent.
        result.putString("categoryName", this.categoryName)
        result.putInt("pagerIndex", this.pagerIndex)
        result.putLong("marketId", this.marketId)
        result.putLong("subeventId", this.subeventId)
        return result
      }
  }

  /**
   * Unlike the card action, title may be null here, and no categoryName or subeventId is passed.
   */
  private data class ActionOtherSportsCouponFragmentToOutrightsExpandableMarketsFragment(
    val cardId: Long,
    val title: String?,
    val isOtherSports: Boolean,
    val pagerIndex: Int,
    val marketId: Long,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_other_sports_coupon_fragment_to_outrights_expandable_markets_fragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("cardId", this.cardId)
        result.putString("title", this.title)
        result.putBoolean("isOtherSports", this.isOtherSports)
        result.putInt("pagerIndex", this.pagerIndex)
        result.putLong("marketId", this.marketId)
        return result
      }
  }

  /**
   * Carries subeventId but no marketId, the reverse of the outrights action.
   */
  private data class ActionOtherSportsCouponFragmentToOtherSportsSubeventsWinnerFragment(
    val cardId: Long,
    val title: String?,
    val categoryName: String?,
    val pagerIndex: Int,
    val subeventId: Long,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_other_sports_coupon_fragment_to_other_sports_subevents_winner_fragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("cardId", this.cardId)
        result.putString("title", this.title)
        result.putString("categoryName", this.categoryName)
        result.putInt("pagerIndex", this.pagerIndex)
        result.putLong("subeventId", this.subeventId)
        return result
      }
  }

  companion object {
    /**
     * Typical use is passing the result to a NavController's navigate call.
     */
    public fun actionToOtherSportCardFragment(
      cardId: Long,
      title: String,
      categoryName: String?,
      pagerIndex: Int,
      marketId: Long,
      subeventId: Long,
    ): NavDirections = ActionOtherSportsCouponFragmentToOtherSportCardFragment(cardId, title, categoryName, pagerIndex,
        marketId, subeventId)

    public fun actionToOutrightsExpandableMarketsFragment(
      cardId: Long,
      title: String?,
      isOtherSports: Boolean,
      pagerIndex: Int,
      marketId: Long,
    ): NavDirections = ActionOtherSportsCouponFragmentToOutrightsExpandableMarketsFragment(cardId, title, isOtherSports,
        pagerIndex, marketId)

    public fun actionToOtherSportsSubeventsWinnerFragment(
      cardId: Long,
      title: String?,
      categoryName: String?,
      pagerIndex: Int,
      subeventId: Long,
    ): NavDirections = ActionOtherSportsCouponFragmentToOtherSportsSubeventsWinnerFragment(cardId, title, categoryName,
        pagerIndex, subeventId)
  }
}
