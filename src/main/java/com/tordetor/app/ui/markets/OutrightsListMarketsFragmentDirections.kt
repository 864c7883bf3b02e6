/*
 * Holds the one navigation action from the outrights list markets screen to the outrights bets
 * screen. The private constructor leaves actionToOutrightsBets as the only entry point. It wraps
 * its values in NavDirections, and getArguments packs them into a Bundle under the keys cardId,
 * title and market.
 */
package com.tordetor.app.ui.markets

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

public class OutrightsListMarketsFragmentDirections private constructor() {
  private data class ActionOutrightsListMarketsFragmentToOutrightsBetsFragment(
    public val cardId: Long,
    public val title: String?,
    public val market: String,
  ) : NavDirections {
    override public fun getActionId(): Int =
        R.id.action_outrights_list_markets_fragment_to_outrights_bets_fragment

    override public fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("cardId", this.cardId)
      // A null title is still stored under its key.
      result.putString("title", this.title)
      // The market travels as a String, not as a Market object.
      result.putString("market", this.market)
      return result
    }
  }

  public companion object {
    public fun actionToOutrightsBets(
      cardId: Long,
      title: String?,
      market: String,
    ): NavDirections = ActionOutrightsListMarketsFragmentToOutrightsBetsFragment(cardId, title, market)
  }
}
