/*
 * Builds command service references for one session, sending through the Sender it is given.
 * Serialisers are chosen from the definition for the JAVA client type and the session's protocol
 * version byte. An unsupported combination yields UNSUPPORTED_SERVICE rather than an exception.
 * Each call creates a new reference.
 */
package com.dortaria.diffusion.command.client.v4;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.message.Sender;
import com.dortaria.diffusion.utils.tuple.Pair;
import com.dortaria.diffusion.v4.services.ServiceReferenceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locates command services for a V4 client session.
 *
 */
final class V4ServiceLocator implements ServiceLocator {

    private static final Logger LOG = LoggerFactory.getLogger(V4ServiceLocator.class);
    private final Sender sender;
    private final InternalSession session;
    private final SerialisationContext commandSerialisers;

    V4ServiceLocator(
        InternalSession session,
        SerialisationContext commandSerialisers,
        Sender sender) {
        this.sender = sender;
        this.session = session;
        this.commandSerialisers = commandSerialisers;
    }

    /**
     * Needs a session that has a protocol version; a null version makes the asByte call throw.
     */
    @Override
    public <C, R> ServiceReference<C, R> obtainService(ServiceDefinition<C, R> definition) {
        final Pair<Serialiser<C>, Serialiser<R>> serialisers =
            definition.serialisersFor(
                commandSerialisers,
                ClientSummary.ClientType.JAVA,
                session.getProtocolVersion().asByte()
            );

        // A null pair means the definition has no serialisers for this client type and protocol
        // version.
        if (serialisers == null) {
            LOG.warn("Session {} attempted to obtain unsupported service {}", session, definition);
            // The shared unsupported reference is cast to the requested command and response
            // types.
            return (ServiceReference<C, R>) UNSUPPORTED_SERVICE;
        }
        else {
            // The reference holds the chosen serialisers, the session and the sender.
            final ServiceReferenceImpl<C, R> result = new ServiceReferenceImpl<>(
                definition,
                serialisers.getFirst(),
                serialisers.getSecond(),
                session,
                sender);
            LOG.trace("'{}' : Created {}", this, result);
            return result;
        }

    }

    @Override
    public String toString() {
        return "ServiceLocator<" + session + ">";
    }

}
