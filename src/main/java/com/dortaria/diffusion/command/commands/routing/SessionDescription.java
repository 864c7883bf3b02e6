package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.server.security.authorisation.model.AuthenticatedPrincipal;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * What a server tells a peer about a session it forwards a command for.
 */
public interface SessionDescription extends AuthenticatedPrincipal {

    /**
     * @return the kind of connection the session has
     */
    InternalConnectionType getConnectionType();

    /**
     * @return the protocol version the session speaks
     */
    ProtocolVersion getProtocolVersionInternal();

    /**
     * @return the session's id
     */
    InternalSessionId getSessionId();
}
