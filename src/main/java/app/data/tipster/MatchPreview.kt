/*
 * Gson fills preview from a differently named JSON key, and the other fields use their own names.
 */
package app.data.tipster

import app.betting.report.RunnerPositions
import com.google.gson.annotations.SerializedName

class MatchPreview(
    @SerializedName("sportingLifePreview")
    val preview: String?,
    val verdict: String?,
    val tipsterTips: List<TipsterTips>?,
    val prediction: RunnerPositions?
)
