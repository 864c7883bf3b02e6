/*
 * Tells the auth-token exclusion check to skip any host in the CDN host list.
 */
package app.hosts

import com.tordetor.data.network.interceptors.AuthTokenExcluder
import com.tordetor.data.sources.network.interceptors.getCdnHosts

class HostWhitelist : AuthTokenExcluder {
    override fun isExcludedHost(host: String) = getCdnHosts().contains(host)
}
