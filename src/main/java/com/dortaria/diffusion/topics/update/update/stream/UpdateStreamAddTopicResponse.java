package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;

/**
 * Response to a topic update stream addition command.
 *
 */
public final class UpdateStreamAddTopicResponse {

    /**
     * Both fields must be non-null, because equals and hashCode dereference them.
     */
    private final TopicCreationResult creationResult;
    private final UpdateStreamId streamId;

    /**
     * The constructor.
     *
     * @param creationResult see {@link #getCreationResult()}
     * @param streamId see {@link #getStreamId()}
     */
    public UpdateStreamAddTopicResponse(TopicCreationResult creationResult, UpdateStreamId streamId) {
        this.creationResult = creationResult;
        this.streamId = streamId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateStreamAddTopicResponse.class != o.getClass()) {
            return false;
        }

        final UpdateStreamAddTopicResponse that = (UpdateStreamAddTopicResponse) o;

        // The creation result is compared by identity. The stream id is compared through
        // UpdateStreamId.equals, which compares its four int fields.
        return
            this.creationResult == that.creationResult &&
            this.streamId.equals(that.streamId);
    }

    /**
     * The result of the attempt to create the topic.
     *
     * @return The topic creation result.
     */
    public TopicCreationResult getCreationResult() {
        return this.creationResult;
    }

    /**
     * Returns the identifier of the stream.
     *
     * @return The stream Identifier.
     */
    public UpdateStreamId getStreamId() {
        return this.streamId;
    }

    @Override
    public int hashCode() {
        // Worked example: a result hash of 2 and a stream id hash of 5 give 31*2+5 = 67.
        return (31 * this.creationResult.hashCode()) + this.streamId.hashCode();
    }

    @Override
    public String toString() {
        return "[" + this.creationResult + ", " + this.streamId + ']';
    }
}
