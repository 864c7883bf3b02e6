package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Abstract base implementation of {@link ControlRegistrationRequest}
 * 
 * 
 * @param <K> represents the most derived {@link ControlRegistrationParameters}
 *          appropriate to the concrete type of this interface.
 * 
 */
@SuppressWarnings("javadoc")
abstract class AbstractControlRegistrationRequest<K extends ControlRegistrationParameters>
    implements ControlRegistrationRequest<K> {

    private final K key;
    private final ConversationId cid;

    /**
     * Constructor
     * 
     * @param key of the registration parameters
     * @param cid of the message
     */
    AbstractControlRegistrationRequest(K key, ConversationId cid) {
        this.key = key;
        this.cid = cid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps requests of different concrete
        // types unequal, even with the same key and conversation id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractControlRegistrationRequest<?> that = (AbstractControlRegistrationRequest<?>) o;

        // The constructor null-checks neither cid nor key. Both must be non-null for equals and
        // hashCode.
        if (!cid.equals(that.cid)) {
            return false;
        }
        if (!key.equals(that.key)) {
            return false;
        }

        return true;
    }

    @Override
    public ConversationId getConversationID() {
        return cid;
    }

    @Override
    public K getParameters() {
        return key;
    }

    @Override
    public int hashCode() {
        int result = cid.hashCode();
        // A standard 31-multiplier combination, consistent with equals.
        result = 31 * result + key.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s)", getClass().getSimpleName(), key, cid);
    }
}
