package app.domain

import com.tordetor.app.R

/**
 * Colour resources for the going (ground) of a race and for the market report kinds.
 */
object GoingColor {
    val goodGoing: Int = R.color.going_good
    val otherGoing: Int = R.color.going_other
    val steamer: Int = R.color.report_steamer
    val drifter: Int = R.color.report_drifter
    val mover: Int = R.color.report_mover
}
