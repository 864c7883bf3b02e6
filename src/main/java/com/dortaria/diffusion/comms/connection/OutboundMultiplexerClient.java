/*
 * Adapts the message-queue multiplexer client to one outbound server connection. Each public
 * method wraps its work in an event on the multiplexer queue, so registration, message recovery,
 * sequence reset and unregistration run with the multiplexer state rather than on the caller's
 * thread. Because events run in queue order, a registration queued by completeConnection runs
 * before a recovery queued after it.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueue;
import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerEvent;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.multiplexer.diagnostics.SessionFields;
import com.dortaria.diffusion.multiplexer.messageclient.AbstractMessageQueueMultiplexerClient;
import com.dortaria.diffusion.multiplexer.messageclient.MessageQueueMultiplexerClientCallbacks;
import com.dortaria.diffusion.reports.Record;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * Multiplexer client for an outbound connection to a server.
 */
final class OutboundMultiplexerClient extends
    AbstractMessageQueueMultiplexerClient<Multiplexer, MessageQueueMultiplexerClientCallbacks> {

    OutboundMultiplexerClient(
            Multiplexer multiplexer,
            MessageQueueMultiplexerClientCallbacks callbacks,
            OutboundMessageQueue messageQueue,
            int messageQueueLimit) {
        super(multiplexer, messageQueue, messageQueueLimit, callbacks);
    }

    /**
     * Registers with the multiplexer first, then attaches the channel to that state.
     */
    private void registerMessageChannel(MessageChannel messageChannel, MultiplexerState mstate) {
        register(mstate);
        setMessageChannel(mstate, messageChannel);
    }

    private void recoverMessagesFrom(int previousServerSequenceNumber, MultiplexerState mstate) {
        recoverMessages(mstate, previousServerSequenceNumber);
    }

    /**
     * Restarts outbound sequence numbering and empties the buffer kept for recovery.
     */
    private void resetSequenceAndRecovery(MultiplexerState mstate) {
        resetOutboundSequenceAndRecoveryBuffer();
    }


    /**
     * Complete the connection to the server.
     *
     * @param messageChannel the connection
     */
    public void completeConnection(final MessageChannel messageChannel) {
        // Only queues the event; registration happens later, when the multiplexer runs it.
        enqueueEvent((mstate) -> registerMessageChannel(messageChannel, mstate));
    }

    @Override
    @MultiplexerOnly
    public void diagnosticReport(Record<SessionFields> report) {
        super.diagnosticReport(report);
        // Marks the session as remote in diagnostic reports, after the base class fills the common
        // fields.
        report.set(SessionFields.TYPE, "remote");
    }

    /**
     * Recover messages after a reconnection.
     *
     * @param previousServerSequenceNumber the sequence number before the first message to recover
     */
    public void recoverMessages(final int previousServerSequenceNumber) {
        // Only queues the work; with a previous number of 41, recovery starts after message 41.
        enqueueEvent((mstate) -> recoverMessagesFrom(previousServerSequenceNumber, mstate));
    }

    /**
     * Set the client's sequence number to the beginning.
     */
    public void resetClientSequence() {
        enqueueEvent((mstate) -> resetSequenceAndRecovery(mstate));
    }

    /**
     * Unregister client.
     */
    public void unregister() {
        // Queued like the other calls, so it runs after any events queued before it.
        enqueueEvent(new UnregisterEvent());
    }

    private final class UnregisterEvent implements MultiplexerEvent<MultiplexerState> {
        @Override
        public void handleEvent(MultiplexerState context) {
            unregister(context);
        }
    }

}
