/*
 * A boosts row holding a growable list of BetDetails. Duplicates are kept, and the count is given
 * as text for direct display.
 */
package app.offers.items

class BoostsItem(contentType : ItemType,position : Int) : ContentItem(type = contentType,position = position) {

    val boosts = ArrayList<BetDetails>()

    fun addBoost(boosts : BetDetails) {
        this.boosts.add(boosts)
    }

    fun getBoostsCount() : String {
        return boosts.size.toString()
    }


}
