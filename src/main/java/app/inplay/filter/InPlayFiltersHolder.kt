/*
 * Wraps a single InPlayFilters instance and delegates toString to it.
 */
package app.inplay.filter

class InPlayFiltersHolder {

    private val filters: InPlayFilters = InPlayFilters()

    override fun toString() = filters.toString()

}
