/*
 * Carries an email and password, plus remember-me and marketing-consent flags that are both false
 * by default.
 */
package app.model

data class AccountCredentials(
  val email: String,
  val password: String,
  val rememberMe: Boolean = false,
  val marketingConsent: Boolean = false
)
