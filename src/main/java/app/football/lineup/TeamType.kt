/*
 * Tags a side as home, away, or NONE for neither.
 */
package app.football.lineup

enum class TeamType { HOME, AWAY, NONE }
