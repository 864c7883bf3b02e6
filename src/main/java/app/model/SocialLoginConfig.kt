/*
 * Both social login options are shown unless their flag is set true.
 */
package app.model

data class SocialLoginConfig(
    val hideGoogle: Boolean = false,
    val hideFacebook: Boolean = false,
)
