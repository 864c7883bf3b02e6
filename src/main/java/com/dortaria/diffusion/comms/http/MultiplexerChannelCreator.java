package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.comms.connection.ConnectionException;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.Function;

import org.slf4j.Logger;

/**
 * Lock-free state machine. Each change swaps in a new immutable State by compare-and-set, so
 * States are matched by identity, never by value.
 */
public class MultiplexerChannelCreator {
    private static final Logger LOG = I18nLogger.getLogger(MultiplexerChannelCreator.class);

    /**
     * Immutable pairing of a phase with the channel it refers to. Channel is null for the shared
     * CLOSED and FAILED instances.
     */
    static final class State {
        /**
         * Channel is not open nor in a state of opening.
         */
        private static final int CLOSED = 0;
        /**
         * connect() has been called and the channel is being created.
         */
        private static final int OPENING = 1;
        /**
         * Channel is open. All normal io can occur.
         */
        private static final int OPEN = 2;
        /**
         * Connection is being closed, but there may be some final read/write jobs to complete.
         * Channel still open
         *
         */
        private static final int CLOSING = 3;

        /**
         * Channel creation or the channel has failed.
         */
        private static final int FAILED = 4;


        private final int state;
        private final NetworkChannel channel;

        private State(int state) {
            this(state, null);
        }

        private State(int state, NetworkChannel channel) {
            this.state = state;
            this.channel = channel;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            switch (state) {
                case CLOSED:
                    builder.append("[CLOSED]: ").append(channel);
                    break;
                case OPENING:
                    builder.append("[OPENING]");
                    break;
                case OPEN:
                    builder.append("[OPEN]: ").append(channel);
                    break;
                case CLOSING:
                    builder.append("[CLOSING]: ").append(channel);
                    break;
                case FAILED:
                    builder.append("[FAILED]");
                    break;
                default:
                    builder.append("[UNKNOWN]");
                    break;
            }
            return builder.toString();
        }
    }
    
    private static final AtomicReferenceFieldUpdater<MultiplexerChannelCreator, State> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(MultiplexerChannelCreator.class, State.class, "state");
    
    /**
     * Shared initial instance. setNetworkChannel only matches this exact object, so it fails after
     * completeClose or shutdown installs a new CLOSED State.
     */
    private static final State CLOSED = new State(State.CLOSED);
    /**
     * With this instance installed, connect() returns a future already completed with null.
     */
    private static final State FAILED = new State(State.FAILED);
    
    private volatile State state = CLOSED;

    private final ChannelCreationConfiguration configuration;
    private final MessageChannelMultiplexerClient executor;

    MultiplexerChannelCreator(ChannelCreationConfiguration configuration, MessageChannelMultiplexerClient executor) {
        this.configuration = configuration;
        this.executor = executor;
    }

    /**
     * Don't want any more completions to try proper open.
     */
    private NetworkChannel markFailed(Throwable throwable) {
        STATE_UPDATER.set(this, FAILED);
        return null;
    }

    /**
     * Registers the channel for reading and moves from the expected state to OPEN.
     *
     * @param state the expected current state - if it doesn't match, the channel is closed
     * @param channel the channel to try to open
     * @return the passed in channel
     */
    private NetworkChannel transitionToOpen(State state, NetworkChannel channel) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("resolve({}): {}, {}", channel, this, super.toString());
        }

        // Registration happens before the state check, so a channel that loses the swap below has
        // already been registered when it is closed.
        registerForInitialRead(channel);

        final State stateOpen = new State(State.OPEN, channel);

        // The expected state is the exact OPENING instance from connect(). Any fail() or
        // markFailed in between replaces it.
        if (!STATE_UPDATER.compareAndSet(this, state, stateOpen)) {
            channel.close();
            throw new IllegalStateException("Could not transition from OPENING to OPEN");
        }

        return channel;
    }

    private void registerForInitialRead(NetworkChannel channel) {
        //register the new connection for reading.

        configuration.getNetworkContext().getSelector().registerForInitialRead(
                configuration.getExecutionPool(),
                configuration.getServerDetails().getInputBufferSize(),
                channel.getSocketChannel(),
                configuration.getInitialHandler(),
                null);
    }

    /**
     * Only for use in blocking mode.
     *
     * @throws ConnectionException if the channel could not be created
     */
    public void blockingConnect() throws ConnectionException {
        // The buffer is only lent to createChannel and is released in the finally block, on
        // success or failure.
        DirectByteBufferPool bufferPool = configuration.getNetworkContext().getBufferPool();

        ByteBuffer buffer = bufferPool.provide(configuration.getServerDetails().getInputBufferSize());

        final NetworkChannel channel;

        try {
            //create channel using the provided buffer
            channel = configuration.getNetworkChannelFactory().createChannel(
                    configuration.getServerDetails(),
                    buffer,
                    configuration.getNetworkContext());
        }
        catch (ConnectionException e) {
            // Leaves the creator in FAILED before the exception propagates.
            fail();

            throw e;
        }
        finally {
            bufferPool.release(buffer);
        }

        // Unconditional set, whatever the previous state was.
        STATE_UPDATER.set(this, new State(State.OPEN, channel));

        //register for initial read
        registerForInitialRead(channel);
    }

    /**
     * Marks an open channel as closing.
     */
    public void close() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("close(): {}, {}", this, super.toString());
        }

        //are we mid-connection? then wait for it to finish
        State currentState = state;

        // Busy-spins with no sleep or yield until the opening phase ends.
        while (currentState.state == State.OPENING) {
            //need to wait until finished, if applicable
            currentState = state;
        }

        if (currentState.state == State.OPEN) {
            //mark as closing
            State closingState = new State(State.CLOSING, currentState.channel);
            // A single attempt. If the state changed since it was read, close does nothing.
            STATE_UPDATER.compareAndSet(this, currentState, closingState);
        }
    }

    /**
     * Moves a closing channel to the closed state.
     */
    public void completeClose() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("completeClose(): {}, {}", this, super.toString());
        }

        State currentState = state;

        if (currentState.state == State.CLOSING) {
            State closedState = new State(State.CLOSED, currentState.channel);
            // A single attempt; a state changed since it was read is left alone.
            STATE_UPDATER.compareAndSet(this, currentState, closedState);
        }
    }

    /**
     * Submits a connection job that creates and connects the channel, if currently closed.
     *
     * @return a Future which will complete when the NetworkChannel has been opened, or the current channel if
     *         not closed
     */
    @MultiplexerOnly
    public CompletableFuture<NetworkChannel> connect() {
        // Only the CLOSED phase starts a connection. Otherwise, or if the swap loses, the current
        // channel is returned already completed; that channel is null for FAILED.
        State currentState = state;
        // This exact instance is the expected state for the later move to OPEN.
        State openingState = new State(State.OPENING, currentState.channel);

        if (currentState.state != State.CLOSED || !STATE_UPDATER.compareAndSet(this, currentState, openingState)) {
            return CompletableFuture.completedFuture(currentState.channel);
        }

        CompletableFuture<NetworkChannel> out = new CompletableFuture<>();

        NetworkChannelCreator creator =
                new NetworkChannelCreator(
                        configuration.getNetworkChannelFactory(),
                        configuration.getServerDetails(),
                        configuration.getNetworkContext(),
                        out);

        // Channel creation runs off the multiplexer thread and completes out.
        executor.dispatchInNonMultiplexerThread(creator);

        // The future returned by exceptionally is discarded; this is only for the markFailed side
        // effect. The chain returned below still completes exceptionally.
        out.exceptionally((Function<Throwable, NetworkChannel>) this::markFailed);

        return out.thenApply(new ChannelStateFunction(this, openingState));
    }

    /**
     * Marks as failed and closes any current channel.
     */
    public final void fail() {
        // Retries until FAILED is installed, keeping whichever channel the replaced state held,
        // then closes that channel.
        State currentState = state;
        State failed = new State(State.FAILED, currentState.channel);

        while (!STATE_UPDATER.compareAndSet(this, currentState, failed)) {
            currentState = state;
            failed = new State(State.FAILED, currentState.channel);
        }

        if (currentState.channel != null) {
            currentState.channel.close();
        }
    }

    public NetworkChannel getChannel() {
        final State currentState = state;

        // Throws during a first connect, whose OPENING state carries no channel. Null is still
        // returned for the shared CLOSED and FAILED states.
        if (currentState.state == State.OPENING && currentState.channel == null) {
            throw new IllegalStateException("Channel should not be null but state is " + currentState
                    + " for " + currentState.channel + " " + super.toString());
        }

        return currentState.channel;
    }

    /**
     * @return the Channel associated with this connector if it is CLOSING or CLOSED, else null
     */
    public NetworkChannel getChannelToClose() {
        final State currentState = state;

        if (currentState.state != State.CLOSING && currentState.state != State.CLOSED) {
            return null;
        }

        return currentState.channel;
    }

    public boolean isConnected() {
        return state.state == State.OPEN;
    }

    /**
     * Stricter than isConnected(): also requires that output is not shut down.
     *
     * @return <code>true</code> if open and not shut down for output else <code>false</code>
     */
    public boolean isConnectedOutbound() {
        final State currentState = state;

        //should be open and not shutdown for output
        return currentState.state == State.OPEN && !currentState.channel.isOutputShutdown();
    }

    public boolean isConnectionPending() {
        return state.state == State.OPENING;
    }

    public boolean isFailed() {
        return state.state == State.FAILED;
    }

    public boolean setNetworkChannel(NetworkChannel channel) {
        State newState = new State(State.OPEN, channel);

        // Succeeds only from the shared initial CLOSED instance.
        return STATE_UPDATER.compareAndSet(this, CLOSED, newState);
    }

    /**
     * Marks an open or closing channel as closed immediately and closes it.
     */
    final public void shutdown() {
        State currentState = state;

        // Busy-spins until the opening phase resolves or fails.
        while (currentState.state == State.OPENING) {
            //mid-opening so wait for resolve/failure to finish
            currentState = state;
        }

        if (currentState.state == State.OPEN || currentState.state == State.CLOSING) {
            State closedState = new State(State.CLOSED, currentState.channel);

            // Retries without re-checking the phase. Whatever state is current when the swap
            // succeeds is replaced by CLOSED with its channel.
            while (!STATE_UPDATER.compareAndSet(this, currentState, closedState)) {
                currentState = state;
                closedState = new State(State.CLOSED, currentState.channel);
            }

            currentState.channel.close();
        }
    }

    @Override
    public String toString() {
        return state.toString();
    }

    /**
     * Attempts to transition from the OPENING to the OPEN state.
     *
     * @param openingState the expected opening state
     * @param channel the channel created for this future
     * @return the passed in channel
     */
    public NetworkChannel resolveChannel(State openingState, NetworkChannel channel) {
        // Throws IllegalStateException, after closing the channel, if the state is no longer
        // openingState.
        transitionToOpen(openingState, channel);

        return channel;
    }
}
