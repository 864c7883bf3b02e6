/*
 * Immutable holder of debug configuration; as a data class, it compares by value, and copy()
 * changes individual settings.
 */
package app.model

data class DebugSettings(
    val deviceId: String,
    val authorization: String?,
    val environment: Environment,
    val customEnvironmentUrl: String?,
    val customDiffusionUrl: String?,
    val bookmakerCodes: String?,
    val bookmakersCodesSectionActive: Boolean,
    val diffusionActivationSettings: DiffusionActivationSettings?
)
