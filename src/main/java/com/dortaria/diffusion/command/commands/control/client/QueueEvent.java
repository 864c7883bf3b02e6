package com.dortaria.diffusion.command.commands.control.client;

/**
 * The events of a session's outbound queue that a queue event handler is told of.
 */
public enum QueueEvent {
    /** The queue grew past its upper threshold. */
    UPPER_THRESHOLD_CROSSED,
    /** The queue shrank below its lower threshold. */
    LOWER_THRESHOLD_CROSSED
}
