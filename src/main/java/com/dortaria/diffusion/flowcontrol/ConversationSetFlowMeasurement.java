package com.dortaria.diffusion.flowcontrol;

import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocal;

import java8.util.function.Supplier;

/**
 * A {@link FlowMeasurement} that measures how full a {@link ConversationSet} is
 *
 */
public final class ConversationSetFlowMeasurement implements FlowMeasurement {

    /**
     * A per-thread flag that starts false, so measurement is enabled on each thread until it is
     * disabled there.
     */
    private static final FastThreadLocal<Boolean> SUPPRESSED =
        FastThreadLocal.withInitial((Supplier<Boolean>) () -> Boolean.FALSE);

    private final int maximumSize;
    /**
     * Volatile so that a set replaced by setConversationSetToMeasure is seen by threads calling
     * toPressure.
     */
    private volatile ConversationSet conversations;

    /**
     * Constructor.
     */
    public ConversationSetFlowMeasurement(ConversationSet conversations, int maximumSize) {
        super();
        this.conversations = conversations;
        this.maximumSize = maximumSize;
    }

    /**
     * Disable flow measurement for the current thread.
     *
     * @see #enableForThread()
     */
    public static void disableForThread() {
        SUPPRESSED.set(Boolean.TRUE);
    }

    /**
     * Enable flow measurement for the current thread.
     *
     * @see #disableForThread()
     */
    public static void enableForThread() {
        SUPPRESSED.set(Boolean.FALSE);
    }

    /**
     * Change the {@link ConversationSet} being measured.
     */
    public void setConversationSetToMeasure(ConversationSet conversations) {
        this.conversations = conversations;
    }

    @Override
    public double toPressure(PressureCalculator calculator) {
        // 0 is the lowest pressure, so a suppressed thread contributes nothing to a highest-of
        // composite.
        if (SUPPRESSED.get()) {
            return 0;
        }
        return calculator.toPressure(conversations.estimatedSize(), maximumSize);
    }

    @Override
    public String toString() {
        // Read once so the name and the size come from the same set even if it is swapped
        // concurrently.
        final ConversationSet c = conversations;
        return String.format("%s, size=%d, max=%d", c, c.estimatedSize(), maximumSize);
    }
}
