// Stand-in for the Zendesk support SDK's configuration (no registry serves it): keeps the help
// centre's address and the identity that the app sets.
package com.zendesk.sdk.network.impl;

import android.content.Context;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.access.Identity;

public final class ZendeskConfig {
    public static final ZendeskConfig INSTANCE = new ZendeskConfig();
    private String url;
    private Identity identity;

    private ZendeskConfig() {
    }

    public void init(Context context, String url, String applicationId, String oauthClientId) {
        this.url = url;
        Logger.log("initialised for " + url + " (" + applicationId + ", " + oauthClientId + ")");
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public String getUrl() {
        return url;
    }
}
