package com.dortaria.diffusion.client.session.proxy;

/**
 * Makes the ways a session can authenticate with an HTTP proxy.
 */
public interface ProxyAuthenticationFactory {

    /**
     * @param username the user name
     * @param password the password
     * @return basic authentication
     */
    HTTPProxyAuthentication basic(String username, String password);
}
