/*
 * Holds favourite odds, which are observed through LiveData and added one at a time.
 */
package app.domain.contract

import androidx.lifecycle.LiveData
import f.d.b.x0.odds.BetOdds

interface FavouritesStore {
    fun getFavourites(): LiveData<List<BetOdds>>
    fun addFavourite(odds: BetOdds)
}
