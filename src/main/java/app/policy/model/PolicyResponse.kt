/*
 * Holds policy text together with its integer version number.
 */
package app.policy.model

data class PolicyResponse(val version: Int, val text: String)
