package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.command.commands.routing.SessionDescription;

/**
 * Wrapper to describe an {@link UpdateSourceDeltaRequest} with the partition context it was received in.
 */
public final class UpdateSourceDeltaRequestWithPartitionContext {

    /**
     * Holds the references as given. equals and hashCode use all three, so the session and request
     * must be non-null.
     */
    private final int generation;
    private final SessionDescription session;
    private final UpdateSourceDeltaRequest request;

    /**
     * Constructor.
     * @param generation current generation id
     * @param session current update source session description
     * @param request update source delta request
     */
    public UpdateSourceDeltaRequestWithPartitionContext(int generation, SessionDescription session, UpdateSourceDeltaRequest request) {
        this.generation = generation;
        this.session = session;
        this.request = request;
    }

    /**
     * @return The generation for when this message arrived
     */
    public int getGeneration() {
        return generation;
    }

    /**
     * @return The session description for the update source who will receive the update response
     */
    public SessionDescription getSessionDescription() {
        return session;
    }

    /**
     * @return The update delta request
     */
    public UpdateSourceDeltaRequest getRequest() {
        return request;
    }

    @Override
    public int hashCode() {
        // This is the 31-multiplier scheme, with overflow wrapping. For example, generation 2,
        // session hash 5 and request hash 7 give 31 * (62 + 5) + 7 = 2084.
        return 31 * ((31 * generation) + session.hashCode()) + request.hashCode();
    }

    @SuppressWarnings("StringEquality")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (UpdateSourceDeltaRequestWithPartitionContext.class != obj.getClass()) {
            return false;
        }
        UpdateSourceDeltaRequestWithPartitionContext other = (UpdateSourceDeltaRequestWithPartitionContext) obj;
        // Compares the full session description, although toString shows only its session id.
        return generation == other.generation
            && session.equals(other.session)
            && request.equals(other.request);
    }

    @Override
    public String toString() {
        // Lists the request's fields inline and shows only the session id, not the whole session
        // description.
        return new StringBuilder()
            .append(UpdateSourceDeltaRequestWithPartitionContext.class.getSimpleName())
            .append("[")
            .append(generation)
            .append(", ")
            .append(session.getSessionId())
            .append(", ")
            .append(request.getConversationId())
            .append(", ")
            .append(request.getTopicPath())
            .append(", ")
            .append(request.getDelta())
            .append("]")
            .toString();
    }
}
