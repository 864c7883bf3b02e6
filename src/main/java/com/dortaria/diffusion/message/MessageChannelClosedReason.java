package com.dortaria.diffusion.message;

/**
 * Why a message channel closed.
 */
public enum MessageChannelClosedReason {
    /** The network connection was lost. */
    CONNECTION_LOST,
    /** Nothing was received for longer than allowed. */
    IDLE_CONNECTION,
    /** This side asked to close. */
    LOCAL_CLOSE_REQUESTED,
    /** The other side asked to close. */
    REMOTE_CLOSE_REQUESTED,
    /** Messages were lost, so the channel cannot carry on. */
    MESSAGES_LOST,
    /** The outbound queue reached its limit. */
    MESSAGE_QUEUE_LIMIT_REACHED,
    /** A message was larger than the maximum size. */
    MESSAGE_TOO_LARGE,
    /** Reading from the network failed. */
    READ_ERROR,
    /** Writing to the network failed. */
    WRITE_ERROR,
    /** The server does not know the session. */
    SESSION_UNKNOWN_TO_SERVER,
    /** An unexpected error. */
    UNEXPECTED_ERROR
}
