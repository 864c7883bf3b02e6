/*
 * Builds the navigation action from the golf list to the golf markets screen. The companion
 * factory wraps its five values in a private NavDirections. Its getArguments writes them into a
 * new Bundle under keys that match the parameter names and pairs them with the action id. A null
 * logo URL or flag is stored as a null string entry.
 */
package com.tordetor.app.ui.golf

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

public class GolfFragmentDirections private constructor() {
  private data class ActionGolfFragmentToGolfMarketsFragment(
    public val cardId: String,
    public val cardName: String,
    public val cardLogoUrl: String?,
    public val countryFlag: String?,
    public val marketId: Long,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_golf_fragment_to_golf_markets_fragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // cardId is written as a String here, while GolfFragmentArgs reads its ids as Long.
        result.putString("cardId", this.cardId)
        result.putString("cardName", this.cardName)
        result.putString("cardLogoUrl", this.cardLogoUrl)
        result.putString("countryFlag", this.countryFlag)
        result.putLong("marketId", this.marketId)
        return result
      }
  }

  public companion object {
    public fun actionGolfFragmentToGolfMarketsFragment(
      cardId: String,
      cardName: String,
      cardLogoUrl: String?,
      countryFlag: String?,
      marketId: Long,
    ): NavDirections = ActionGolfFragmentToGolfMarketsFragment(cardId, cardName, cardLogoUrl,
        countryFlag, marketId)
  }
}
