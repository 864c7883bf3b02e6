/*
 * Pairs an optional Accumulator with a numeric response code.
 */
package app.jalvedor.accumulator

class AccumulatorResponse(val accumulator: Accumulator?, val responseCode: Int)
