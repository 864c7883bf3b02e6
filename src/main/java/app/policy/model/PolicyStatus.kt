/*
 * Holds one Boolean flag each for terms, privacy and marketing preferences.
 */
package app.policy.model

data class PolicyStatus(
    val termsAndConditions: Boolean,
    val privacyPolicy: Boolean,
    val marketingPreferences: Boolean,
)
