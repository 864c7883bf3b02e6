package com.dortaria.diffusion.conversation;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Allocates conversation IDs.
 * <p/>
 * The supply of IDs is currently {@code long} values, starting from
 * {@link ConversationIdGenerator#create() 1}. Once allocated it is not re-used.
 *
 */
public final class ConversationIdGenerator {

    private final AtomicLong next;

    /**
     * Constructor for first generator of {@link ConversationId} values.
     */
    public ConversationIdGenerator() {
        this(1L);
    }

    /**
     * Generate a new conversation ID. Each {@link ConversationId} value is
     * unique for each instance of this class.
     * <p/>
     * Thread safe.
     * <p/>
     * Once all values up to {@link Long#MAX_VALUE} have been allocated, a
     * {@link ConversationIdsExhausted} will be thrown.
     *
     * @return New conversation ID.
     */
    public ConversationId create() {
        // getAndIncrement wraps from Long.MAX_VALUE to Long.MIN_VALUE, so a negative id means the
        // supply is spent. Later calls also see negative values.
        long id = next.getAndIncrement();
        if (id < 0) {
            throw new ConversationIdsExhausted(this);
        }
        return new ConversationId(id);
    }

    @Override
    public String toString() {
        final long value = next.get();
        // A negative counter means the values have wrapped and are used up.
        return value < 0 ?
                "ConversationIdGenerator (values exhausted)" :
                "ConversationIdGenerator (next value: " + value + ")";
    }

    /**
     * A first value of 0 would hand out an id equal to ONEWAY_CID.
     */
    ConversationIdGenerator(long first) {
        this.next = new AtomicLong(first);
    }
}
