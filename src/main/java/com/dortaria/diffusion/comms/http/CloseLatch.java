/*
 * Tracks whether the inbound and outbound directions of a connection are open, as one lock-free
 * state changed by compare-and-set. A new latch starts fully CLOSED, so open() must be called
 * before either direction can be tracked. After that, each tryClose method closes one direction
 * and reports whether that call finished closing both. The try methods make a single attempt and
 * return false if another thread changed the state in between, leaving any retry to the caller.
 */
package com.dortaria.diffusion.comms.http;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CloseLatch {
    /**
     * Four states cover the two directions: CLOSED means both are closed, OPEN means both are
     * open, and the other two name the single direction that is closed.
     */
    public enum ClosedState {
        CLOSED,
        INBOUND_CLOSED,
        OUTBOUND_CLOSED,
        OPEN;

        /**
         * The transition functions are pure and have no side effects. Closing a direction that is
         * already closed returns the same state, and the open transitions mirror the close ones;
         * for example, CLOSED.openInbound() gives OUTBOUND_CLOSED.
         */
        private ClosedState closeInbound() {
            switch (this) {
                case OUTBOUND_CLOSED:
                    return CLOSED;
                case OPEN:
                    return INBOUND_CLOSED;
                case CLOSED:
                case INBOUND_CLOSED:
                default:
                    return this;
            }
        }

        private ClosedState closeOutbound() {
            switch (this) {
                case OPEN:
                    return OUTBOUND_CLOSED;
                case INBOUND_CLOSED:
                    return CLOSED;
                case CLOSED:
                case OUTBOUND_CLOSED:
                default:
                    return this;
            }
        }

        private ClosedState openInbound() {
            switch (this) {
                case INBOUND_CLOSED:
                    return OPEN;
                case CLOSED:
                    return OUTBOUND_CLOSED;
                case OPEN:
                case OUTBOUND_CLOSED:
                default:
                    return this;
            }
        }

        private ClosedState openOutbound() {
            switch (this) {
                case OUTBOUND_CLOSED:
                    return OPEN;
                case CLOSED:
                    return INBOUND_CLOSED;
                case OPEN:
                case INBOUND_CLOSED:
                default:
                    return this;
            }
        }

        public boolean isClosed() {
            return this == CLOSED;
        }

        /**
         * True only while exactly one direction is closed.
         */
        public boolean isClosing() {
            return this == INBOUND_CLOSED || this == OUTBOUND_CLOSED;
        }

        public boolean isInboundClosed() {
            return this == INBOUND_CLOSED || this == CLOSED;
        }

        public boolean isOpen() {
            return this == OPEN;
        }

        public boolean isOutboundClosed() {
            return this == OUTBOUND_CLOSED || this == CLOSED;
        }
    }

    private static final AtomicReferenceFieldUpdater<CloseLatch, ClosedState> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(CloseLatch.class, ClosedState.class, "state");

    /**
     * Starts CLOSED. All later writes go through STATE_UPDATER, so compare-and-set sees every
     * change.
     */
    private volatile ClosedState state = ClosedState.CLOSED;

    /**
     * Marks both directions as closed.
     */
    public void close() {
        // This is an unconditional set, so it can overwrite a concurrent try transition.
        STATE_UPDATER.getAndSet(this, ClosedState.CLOSED);
    }

    public boolean isClosed() {
        // The volatile field is read once, so the query works on one consistent snapshot.
        ClosedState currentState = state;
        return currentState.isClosed();
    }

    public boolean isClosing() {
        ClosedState currentState = state;
        return currentState.isClosing();
    }

    public boolean isInboundClosed() {
        ClosedState currentState = state;
        return currentState.isInboundClosed();
    }

    public boolean isOpen() {
        ClosedState currentState = state;
        return currentState.isOpen();
    }

    public boolean isOutboundClosed() {
        ClosedState currentState = state;
        return currentState.isOutboundClosed();
    }

    /**
     * Marks both directions as open.
     */
    public void open() {
        STATE_UPDATER.getAndSet(this, ClosedState.OPEN);
    }

    /**
     * Single attempt to close the inbound direction.
     *
     * @return true if this call moved the latch into the fully closed state
     */
    public boolean tryCloseInbound() {
        ClosedState oldState = state;
        ClosedState newState = oldState.closeInbound();

        // Returns true only for the call that completes the closure. From OUTBOUND_CLOSED the new
        // state is CLOSED and the call returns true. From CLOSED the state is unchanged: the CAS
        // succeeds, but the old-state check gives false. From OPEN the state moves to
        // INBOUND_CLOSED and the call returns false.
        return STATE_UPDATER.compareAndSet(this, oldState, newState)
                && oldState != ClosedState.CLOSED && newState == ClosedState.CLOSED;
    }

    /**
     * Single attempt to close the outbound direction.
     *
     * @return true if this call moved the latch into the fully closed state
     */
    public boolean tryCloseOutbound() {
        ClosedState oldState = state;
        ClosedState newState = oldState.closeOutbound();

        return STATE_UPDATER.compareAndSet(this, oldState, newState)
                && oldState != ClosedState.CLOSED && newState == ClosedState.CLOSED;
    }

    public boolean tryOpenInbound() {
        ClosedState oldState = state;
        ClosedState newState = oldState.openInbound();

        // openInbound never yields CLOSED, so this returns false only when another thread changed
        // the state between the read and the CAS. For example, from CLOSED it moves to
        // OUTBOUND_CLOSED and returns true.
        return STATE_UPDATER.compareAndSet(this, oldState, newState) && newState != ClosedState.CLOSED;
    }

    public boolean tryOpenOutbound() {
        ClosedState oldState = state;
        ClosedState newState = oldState.openOutbound();

        // As with tryOpenInbound, openOutbound never yields CLOSED, so false means only that the
        // CAS lost a race.
        return STATE_UPDATER.compareAndSet(this, oldState, newState) && newState != ClosedState.CLOSED;
    }
}
