/*
 * Enum of three values, which AgeVerifier returns as a nullable age group.
 */
package app.domain.contract

enum class StakeSize { SMALL, BIG, NONE }
