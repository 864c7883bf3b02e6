/*
 * Contract returning sport carousel tiles from one suspending call, with no result wrapper.
 */
package app.domain.contract

import app.model.SportCarouselTile

interface ItemSource {

    suspend fun getItems(): List<SportCarouselTile>


}
