package app.jalvedor.store

import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.AccumulatorResponse
import java.io.IOException

interface AccumulatorRepository {

    val currentIds: String?

    /**
     * Saves the accumulator of the current ids again when it has bookmaker odds
     */
    fun clearAccumulator()

    @Throws(IOException::class)
    fun fetchAccumulator(ids: String): AccumulatorResponse

    /**
     * This returns null unless ids equal currentIds, or updateFromCurrent is set and ids contain
     * new selections.
     */
    fun getAccumulator(ids: String, updateFromCurrent: Boolean = false): Accumulator?

    fun saveAccumulator(accumulator: Accumulator?)

}
