/*
 * Measures round trips to the server by sending a fixed ping request over the USER_PING service
 * and timing the reply. The future form and the context-callback form each create a Stopwatch just
 * before sending. When the response arrives, they build a PingDetailsImpl from the stopwatch's
 * start time and elapsed reading. The plain-callback form reuses the context form through a shared
 * adapter, and PingDetailsImpl is an immutable value whose equality covers both fields.
 */
package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.features.Pings;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.command.commands.ping.PingRequest;
import com.dortaria.diffusion.command.commands.ping.PingResponse;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.time.Stopwatch;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link Pings}.
 */
public final class PingsImpl extends AbstractFeature implements Pings {
    /**
     * Stateless adapter shared by every call; it treats the context as the PingCallback and
     * forwards each event to it.
     */
    private static final PingContextCallback<PingCallback> PING_CONTEXT_CALLBACK_ADAPTER =
        new PingContextCallbackAdapter();
    private final ServiceReference<PingRequest, PingResponse> pinger;

    /**
     * Constructor.
     *
     * @param session
     * @param internalSession
     */
    public PingsImpl(Session session, InternalSession internalSession) {
        super(session, internalSession);
        pinger = internalSession.getServiceLocator().obtainService(StandardServices.USER_PING);
    }

    @Override
    public CompletableFuture<PingDetails> pingServer() {
        // Created before the command is sent, so the details built on response cover both the send
        // and the reply.
        final Stopwatch stopwatch = new Stopwatch();
        return pinger.sendCommand(PingRequest.PING_REQUEST)
                .thenApply(
                        x -> new PingDetailsImpl(stopwatch.startTimeMillis(), stopwatch.elapsed()));
    }

    @Override
    public void pingServer(PingCallback callback) {
        // Passing the callback as the context lets the shared adapter forward both outcomes to it.
        pingServer(Objects.requireNonNull(callback, "callback is null"), PING_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void pingServer(final C context, final PingContextCallback<C> callback) {
        Objects.requireNonNull(callback, "callback is null");

        final Stopwatch stopwatch = new Stopwatch();
        pinger.sendCommand(PingRequest.PING_REQUEST, new ReferenceCallback<PingResponse>() {

            @Override
            public void onResponse(PingResponse pingResponse) {
                PingDetails testPingDetails =
                        new PingDetailsImpl(stopwatch.startTimeMillis(), stopwatch.elapsed());
                callback.onPingResponse(context, testPingDetails);
            }

            @Override
            public void onFailure(Throwable thrown) {
                // A failed ping produces only onDiscard: no details are built and nothing else is
                // notified.
                callback.onDiscard(context);
            }});
    }

    /**
     * A {@link PingContextCallback} that forwards its invocations to the {@link PingCallback}
     * supplied as the context.
     */
    private static class PingContextCallbackAdapter implements PingContextCallback<PingCallback> {
        @Override
        public void onPingResponse(PingCallback context, PingDetails details) {
            context.onPingResponse(details);
        }

        @Override
        public void onDiscard(PingCallback context) {
            context.onDiscard();
        }
    }

    /**
     * Implementation of the {@link PingDetails} interface.
     */
    static final class PingDetailsImpl implements PingDetails {
        private final long timestamp;
        private final long rtt;

        /**
         * Create a new instance with the given time stamp and round trip time.
         *
         * @param timestamp the timestamp
         * @param rtt the round trip time
         */
        PingDetailsImpl(long timestamp, long rtt) {
            this.timestamp = timestamp;
            this.rtt = rtt;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj == null || !obj.getClass().equals(PingDetailsImpl.class)) {
                return false;
            } else {
                PingDetailsImpl other = (PingDetailsImpl) obj;
                return timestamp == other.timestamp
                        && rtt == other.rtt;
            }
        }

        @Override
        public long getRoundTripTime() {
            return rtt;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int hashCode() {
            final int prime = 31;

            int result = 17;

            // Each long is folded to an int by XORing its high and low halves, then mixed in with
            // the 17/31 scheme. For timestamp 0 and rtt 5, the first step gives 31*17 + 0 = 527
            // and the second gives 31*527 + 5 = 16342.
            result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
            result = prime * result + (int) (rtt ^ (rtt >>> 32));

            return result;
        }

        @Override
        public String toString() {
            // %tc renders the millisecond timestamp as a full date and time, and the round trip
            // time is printed as a plain number.
            return String.format("Ping sent to server at %tc, round trip time %s ms", timestamp, rtt);
        }
    }
}
