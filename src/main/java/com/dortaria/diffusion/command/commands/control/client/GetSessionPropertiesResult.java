/*
 * Holds the property map returned for a session-properties request, with one shared
 * NO_SUCH_SESSION instance standing for a session that was not found. Instances other than that
 * one come from createResult, which wraps the given map in an unmodifiable view.
 */
package com.dortaria.diffusion.command.commands.control.client;

import java.util.Collections;
import java.util.Map;

/**
 * The result of a request for session properties.
 */
public final class GetSessionPropertiesResult {

    public static final GetSessionPropertiesResult NO_SUCH_SESSION = new GetSessionPropertiesResult(
            Collections.<String, String>emptyMap());

    private final Map<String,String> theProperties;

    private GetSessionPropertiesResult(Map<String,String> props) {
        theProperties = props;
    }

    public static GetSessionPropertiesResult createResult(Map<String,String> props) {
        // The wrapper is a view, so later changes to the caller's map remain visible through
        // getProperties.
        return new GetSessionPropertiesResult(Collections.unmodifiableMap(props));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GetSessionPropertiesResult other = (GetSessionPropertiesResult) obj;
        // The sentinel is matched by identity: a result built from an empty map holds equal
        // contents but is still not equal to NO_SUCH_SESSION.
        if (this == NO_SUCH_SESSION) {
            if (other != NO_SUCH_SESSION) {
                return false;
            }
            return true;
        }

        if (other == NO_SUCH_SESSION) {
            return false;
        }

        return theProperties.equals(other.theProperties);
    }


    public Map<String, String> getProperties() {
        return theProperties;
    }

    @Override
    public int hashCode() {
        // Both the sentinel and any empty result hash to 0.
        return theProperties.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(200);
        sb.append(GetSessionPropertiesResult.class.getSimpleName());
        sb.append(" : ");

        if (this == NO_SUCH_SESSION) {
            sb.append("No Session");
        } else {
            sb.append(theProperties.toString());
        }
        return sb.toString();
    }
}
