/*
 * Lists the connection categories, each carrying a display name that both getDisplayName and
 * toString return, so printing WEBSOCKET shows "WebSocket".
 */
package com.dortaria.diffusion.api;

@Deprecated
public enum ConnectionCategory {

    CLIENT("Client"),
    BROWSER("Browser"),
    MOBILE("Mobile"),
    HTTP("HTTP"),
    WEBSOCKET("WebSocket");

    private String theDisplayName;

    ConnectionCategory(String displayName) {
        this.theDisplayName = displayName;
    }

    public String getDisplayName() {
        return theDisplayName;
    }

    @Override
    public String toString() {
        return theDisplayName;
    }

}
