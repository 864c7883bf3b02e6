/*
 * Reports whether a single feature is on, taking no arguments.
 */
package app.domain.contract

interface FeatureToggle {
    fun isFeatureEnabled(): Boolean
}
