/*
 * Synchronous read of an active flag and a non-null token string.
 */
package app.data.repository

interface Settings {
    fun isActive(): Boolean
    fun getToken(): String
}
