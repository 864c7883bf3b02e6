package com.dortaria.diffusion.v4.adapters;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.io.bytes.IBytesInputStream;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;

import java.io.IOException;

/**
 * What the service adapter needs to know of the sessions it serves.
 *
 * @param <E> the session type
 */
public interface InboundServiceContext<E> {

    ClientSummary.ClientType getClientType(E target);

    ConversationSet getConversations(E target);

    ProtocolVersion getProtocolVersion(E target);

    /**
     * Hands a request to its service.
     */
    <C, R> void onRequest(
        int responseHandlerId,
        ReadSerialiser<C> commandSerialiser,
        ReadSerialiser<R> responseSerialiser,
        CommandService<C, R, ? super E> service,
        E target,
        IBytesInputStream payload,
        CommandService.ServiceCallback<R> callback) throws IOException;

    /**
     * Reports an error the other side sent.
     */
    void reportError(E target, ErrorReason errorReason);
}
