/*
 * Holds the header list and session properties delivered with a received message. The headers are
 * exposed as a read-only view, and the properties are returned as given.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.types.ReceiveContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link ReceiveContext}.
 *
 */
public final class ReceiveContextImpl implements ReceiveContext {

    private final List<String> theHeaders;
    private final Map<String, String> theSessionProperties;

    /**
     * Constructor.
     *
     * @param theSend header list
     * @param theSessionProperties session properties
     */
    public ReceiveContextImpl(final List<String> theSend,
                              final Map<String, String> theSessionProperties) {
        // An unmodifiable view over the caller's list: this class cannot change the headers, but
        // later changes the caller makes to the list still show through.
        this.theHeaders = Collections.unmodifiableList(theSend);
        // The map is stored and returned as passed, without wrapping.
        this.theSessionProperties = theSessionProperties;
    }

    /**
     * Constructor with no session properties.
     *
     * @param send header list
     */
    public ReceiveContextImpl(final List<String> send) {
        this.theHeaders = Collections.unmodifiableList(send);
        // An empty map instead of null, so getSessionProperties and toString work without null
        // checks.
        this.theSessionProperties = Collections.emptyMap();
    }

    @Override
    public List<String> getHeaderList() {
        return theHeaders;
    }

    @Override
    public Map<String, String> getSessionProperties() {
        return theSessionProperties;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("Receive Context : ")
                .append("Headers=")
                .append(theHeaders);
        // Properties are omitted when empty, e.g. headers a and b give "Receive Context :
        // Headers=[a, b]".
        if (!theSessionProperties.isEmpty()) {
            s.append(", Properties=").append(theSessionProperties);
        }
        return s.toString();
    }
}
