/*
 * Declares the two queries a provider of build information answers.
 */
package app.version

interface VersionInfo {
    fun getVersion(): String
    fun isDebugBuild(): Boolean
}
