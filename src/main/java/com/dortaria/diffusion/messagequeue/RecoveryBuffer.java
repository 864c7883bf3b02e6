package com.dortaria.diffusion.messagequeue;

import com.dortaria.diffusion.message.InternalMessage;

import java8.util.function.Consumer;

/**
 * Keeps recently put messages so the newest can be handed out again; markTime records points in
 * time and flush drops messages up to marks that have expired.
 */
public interface RecoveryBuffer {

    /**
     * Empty recovery buffer.
     */
    public static final RecoveryBuffer EMPTY_RECOVERY_BUFFER = new RecoveryBuffer() {

        @Override
        public boolean canRecover(int messages) {
            return messages == 0;
        }
        @Override
        public void clear() {
        }
        @Override
        public boolean flush(long currentNano) {
            return false;
        }
        @Override
        public boolean markTime(long currentNano) {
            return false;
        }
        @Override
        public void put(InternalMessage message) {
        }
        // Nothing is held, so the target is never called.
        @Override
        public void recover(int messages, Consumer<InternalMessage> target) {
        }
        @Override
        public int size() {
            return 0;
        }
    };

    /**
     * Tests whether this many may be recovered.
     *
     * @param messages
     * @return
     */
    boolean canRecover(int messages);

    /**
     * Clear this buffer
     */
    void clear();

    /**
     * Flush expired elements from this buffer.
     *
     * @param currentNano
     * @return
     */
    boolean flush(long currentNano);

    /**
     * Mark the current time so that we know where to discard messages from
     *
     * @param currentNano
     * @return {@code true} if a flush is needed to avoid the recovery buffer filling up
     */
    boolean markTime(long currentNano);

    /**
     * Put a single message into the recovery buffer.
     *
     * @param message
     */
    void put(InternalMessage message);

    /**
     * Schedules messages to be recovered.
     *
     * @param messages
     * @param target
     */
    void recover(int messages, Consumer<InternalMessage> target);

    /**
     * @return The number of messages in this buffer.
     */
    int size();

}
