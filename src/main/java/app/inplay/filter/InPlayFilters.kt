/*
 * Holds the in-play filter settings, exposed only through toString.
 */
package app.inplay.filter

class InPlayFilters {

    private var onlyBigEvents: Boolean = false
    private val marketType = 1

    override fun toString() = "InPlayFilters{marketType=$marketType, onlyBigEvents=$onlyBigEvents}"

}
