/*
 * Holds three runner position strings; only the second is non-nullable.
 */
package app.betting.report

class RunnerPositions(val position1: String?, val position2: String, val position3: String?)
