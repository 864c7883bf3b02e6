/*
 * Synchronous access to an enabled flag, a device id, an inbox badge count and a user id.
 */
package app.data.repository

interface ConfigStore {
    fun setEnabled(enabled: Boolean)
    fun getDeviceId(): String
    fun getInboxBadge(): Int
    fun setUser(userId: String)
}
