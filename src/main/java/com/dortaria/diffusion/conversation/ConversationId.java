package com.dortaria.diffusion.conversation;

/**
 * Identifies a conversation on a client.
 *
 */
public final class ConversationId implements Comparable<ConversationId> {

    /**
     * The constant used to reference 'no' specific conversation
     */
    public static final ConversationId ONEWAY_CID = new ConversationId(0);

    private final long id;

    /**
     * Constructor.
     *
     * @param id the logical id of the conversation
     */
    public ConversationId(long id) {
        this.id = id;
    }

    /**
     * Factory method used by serialisation, but which should not otherwise be
     * used.
     *
     * @param id identifier string
     * @return A {@link ConversationId} with identifier numerically equal to
     *         that parsed from the given string.
     * @deprecated
     */
    @Deprecated
    public static ConversationId fromStringRepresentation(String id) {
        try {
            // Long.parseLong rejects null, empty and non-numeric text with NumberFormatException,
            // which is rethrown as IllegalArgumentException. For example, "42" gives id 42.
            return new ConversationId(Long.parseLong(id));
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Not a ConversationID: " + id, nfe);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ConversationId other = (ConversationId) obj;
        return (id == other.id);
    }

    /**
     * The logical unique identifier of the conversation.
     *
     * @return the identifier
     */
    public long getId() {
        return id;
    }

    /**
     * A human readable string identifier. Alternative to
     * {@link #getId() long id}.
     *
     * @return string identifier. Never returns {@code null}.
     * @deprecated Use {@link #getId()} instead.
     */
    @Deprecated
    public String getStringRepresentation() {
        return Long.toString(id);
    }

    @Override
    public int hashCode() {
        // This folds the high half into the low half. For example, id 1L << 32 hashes to 1, and id
        // 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // For example, id 7 prints as <7>.
        return String.format("<%d>", id);
    }

    @Override
    public int compareTo(ConversationId other) {
        // Ordering is numeric on id, consistent with equals. A null argument throws.
        return this == other ? 0 : Long.compare(id, other.id);
    }
}
