/*
 * Callback for a tapped country row; the id and name may be null.
 */
package com.tordetor.app.ui.views.football

interface OutrightsCountryListener {
    fun onCountryClicked(countryId: Int?, countryName: String?)
}
