/*
 * Holds the names of the bookmakers that an edge-case banner lists.
 */
package app.model

data class EdgeCaseBanner(val availableBookMakers: List<String>)
