package app.bet.model

import java.util.Date

/**
 * Snapshot of one bookie's bet history. The lastCall fields and hasLastCallFailed describe only
 * the most recent request.
 */
data class DraveNorViewModel(
    val bookieCode: String,
    val currentBetsStored: Int,
    /** Number of bets retrieved by the last request response */
    val numBetsRetrievedWithLastCall: Int,
    /** The Date used on the last response API call as fromDate parameter */
    val lastCallFromDate: Date?,
    /** The Date used on the last response API call as toDate parameter */
    val lastCallToDate: Date?,
    /** True if the last response call failed */
    val hasLastCallFailed: Boolean,
    val wasChainRequest: Boolean,

    val section: BetSection,

    val hideDialog: Boolean
)
