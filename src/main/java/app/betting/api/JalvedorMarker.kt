/*
 * Declares an empty interface; implementing it adds no members.
 */
package app.betting.api

interface JalvedorMarker
