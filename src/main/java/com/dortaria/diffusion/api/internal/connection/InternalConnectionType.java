/*
 * Fixes the known kinds of client connection, each with a display name, a short header code, a set
 * of categories, and the transport and client types used in client summaries. A map from header
 * code to constant is filled once when the enum initialises, so byHeader can turn a code back into
 * its constant. The category accessors implement ConnectionType for callers of that interface.
 */
package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.api.ConnectionCategory;
import com.dortaria.diffusion.api.ConnectionType;
import com.dortaria.diffusion.client.details.ClientSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum InternalConnectionType implements ConnectionType {

    /**
     * Constant arguments in order are display name, header code, categories, transport type and
     * client type. Every header code shown is distinct, which the lookup map relies on, since a
     * repeated code would keep only the later constant.
     */
    UNSPECIFIED_CLIENT(
        "Unspecified Client",
        "X",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.OTHER,
        ClientSummary.ClientType.OTHER),

    HTTP_BROWSER_CLIENT(
        "HTTP Browser Client",
        "B",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.HTTP, ConnectionCategory.BROWSER),
        ClientSummary.TransportType.HTTP_LONG_POLL,
        ClientSummary.ClientType.JAVASCRIPT_BROWSER),

    HTTP_DOTNET_CLIENT(
        "HTTP .Net Client",
        "N",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.HTTP, ConnectionCategory.BROWSER),
        ClientSummary.TransportType.HTTP_LONG_POLL,
        ClientSummary.ClientType.DOTNET),

    WEBSOCKET_JAVA_CLIENT(
        "WebSocket Java Client",
        "WJ",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.JAVA),

    WEBSOCKET_BROWSER_CLIENT(
        "WebSocket Browser Client",
        "WB",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET, ConnectionCategory.BROWSER),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.JAVASCRIPT_BROWSER),

    WEBSOCKET_DOTNET_CLIENT(
        "WebSocket DOTNET Client",
        "WN",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.DOTNET),

    WEBSOCKET_IOS_CLIENT(
        "WebSocket iOS Client",
        "WIOS",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET, ConnectionCategory.MOBILE),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.IOS),

    WEBSOCKET_C_CLIENT(
        "WebSocket C Client",
        "WC",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.C),

    WEBSOCKET_FANOUT_CLIENT(
        "WebSocket Fanout Client",
        "WSFC",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.JAVA),

    JAVA_POLLING_CLIENT(
        "Java polling Client",
        "JXHR",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.HTTP),
        ClientSummary.TransportType.HTTP_LONG_POLL,
        ClientSummary.ClientType.JAVA),

    POLLING_FANOUT_CLIENT(
        "Polling Fanout Client",
        "JPFC",
        EnumSet.of(ConnectionCategory.CLIENT, ConnectionCategory.HTTP),
        ClientSummary.TransportType.HTTP_LONG_POLL,
        ClientSummary.ClientType.JAVA),

    /**
     * Unlike the other constants this one lacks the CLIENT category, so isCategory(CLIENT) is
     * false for it.
     */
    CLUSTER_PEER_CLIENT(
        "Cluster peer Client",
        "CPC",
        EnumSet.of(ConnectionCategory.WEBSOCKET),
        ClientSummary.TransportType.WEBSOCKET,
        ClientSummary.ClientType.JAVA);

    /**
     * The map is filled in the static block rather than the constructor, because an enum's
     * constants are built before its static fields are initialised and the map would still be null
     * there.
     */
    private static final Map<String, InternalConnectionType> BY_HEADER = new HashMap<String, InternalConnectionType>();

    static {
        for (InternalConnectionType ct : InternalConnectionType.values()) {
            // A constant without a header code is left out of the map, so byHeader cannot find it.
            if (ct.headerValue != null) {
                InternalConnectionType.BY_HEADER.put(ct.headerValue, ct);
            }
        }
    }

    private final String displayName;
    private final String headerValue;
    private final List<ConnectionCategory> categories;
    private final ClientSummary.TransportType transportType;
    private final ClientSummary.ClientType clientType;

    InternalConnectionType(String displayName, String headerValue, EnumSet<ConnectionCategory> categories,
        ClientSummary.TransportType transportType, ClientSummary.ClientType clientType) {
        this.displayName = displayName;
        this.headerValue = headerValue;
        this.transportType = transportType;
        this.clientType = clientType;
        // The EnumSet is copied into an unmodifiable list in ConnectionCategory declaration order,
        // whatever order the arguments gave. For example, WEBSOCKET_IOS_CLIENT lists CLIENT,
        // MOBILE, WEBSOCKET.
        this.categories = Collections.unmodifiableList(new ArrayList<ConnectionCategory>(categories));
    }

    public static InternalConnectionType byHeader(String header) {
        // Returns null for an unknown code, and also for a null code since no null key is stored.
        // For example, "WJ" gives WEBSOCKET_JAVA_CLIENT.
        return InternalConnectionType.BY_HEADER.get(header);
    }

    @Override
    public List<ConnectionCategory> getCategories() {
        return categories;
    }

    public ClientSummary.ClientType getClientType() {
        return this.clientType;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public ClientSummary.TransportType getTransportType() {
        return this.transportType;
    }

    @Override
    public boolean isCategory(ConnectionCategory category) {
        // A linear scan of at most five entries.
        return categories.contains(category);
    }

}
