package app.data.repository

/**
 * Read-only view: both the active flag and the token lack setters here.
 */
interface Settings {
    val isActive: Boolean
    val token: String
}
