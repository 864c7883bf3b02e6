/*
 * Supplies fixed build information and never reports a debug build.
 */
package app.version

class BuildInfo : VersionInfo {
    override fun getVersion(): String {
        return "release/3.10.0"
    }

    override fun isDebugBuild(): Boolean {
        return false
    }
}
