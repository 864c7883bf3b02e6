/*
 * Lists the three report kinds, each with a string value and a GoingColor colour.
 */
package app.betting.report

import app.domain.GoingColor

enum class ReportType(val value: String, val color: Int) {
    STEAMER("STEAMER", GoingColor.steamer),
    DRIFTER("DRIFTER", GoingColor.drifter),
    MOVER("MOVER", GoingColor.mover)

}
