package com.dortaria.diffusion.message;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traces the messages a channel sends: each one written is noted, then the batch is logged
 * together once the buffer is ready.
 */
public final class MessageLogger {

    private static final Logger LOG = LoggerFactory.getLogger(MessageLogger.class);

    private static final ThreadLocal<List<InternalMessage>> MESSAGES = new ThreadLocal<List<InternalMessage>>() {
        @Override
        protected List<InternalMessage> initialValue() {
            return new ArrayList<>();
        }
    };

    private MessageLogger() {
    }

    /**
     * Notes a message written to the outbound buffer.
     */
    public static void appendMessage(InternalMessage message) {
        if (LOG.isTraceEnabled()) {
            MESSAGES.get().add(message);
        }
    }

    /**
     * Logs the messages noted since the last call.
     */
    public static void logMessages(MessageChannelFeeder feeder, int messageCount) {
        if (LOG.isTraceEnabled()) {
            final List<InternalMessage> messages = MESSAGES.get();
            LOG.trace("Sending {} messages from {}: {}", messageCount, feeder, messages);
            messages.clear();
        }
    }
}
