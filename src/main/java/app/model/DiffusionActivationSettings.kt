/*
 * Three flags that say which diffusion feeds are switched on.
 */
package app.model

data class DiffusionActivationSettings(
    val isBookmakerOddsDiffusionEnabled: Boolean,
    val isLiveDataDiffusionEnable: Boolean,
    val isMatchStatsDiffusionEnable: Boolean
)
