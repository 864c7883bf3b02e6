package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * Request to set a topic's value through an update stream.
 *
 */
public final class UpdateStreamRequest {
    /**
     * Both fields must be non-null, because equals and hashCode dereference them.
     */
    private final UpdateStreamId streamId;
    private final IBytes update;

    /**
     * The constructor.
     *
     * @param streamId See {@link #getStreamId()}
     * @param update See {@link #getUpdate()}
     */
    public UpdateStreamRequest(
        UpdateStreamId streamId,
        IBytes update) {
        this.streamId = streamId;
        this.update = update;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateStreamRequest.class != o.getClass()) {
            return false;
        }

        final UpdateStreamRequest that = (UpdateStreamRequest) o;

        // Stream ids compare through UpdateStreamId.equals on its four int fields, and update
        // equality is delegated to IBytes.equals.
        return
            streamId.equals(that.streamId) &&
            update.equals(that.update);
    }

    /**
     * Returns the identifier of the stream which produced the update.
     *
     * @return The stream Identifier.
     */
    public UpdateStreamId getStreamId() {
        return this.streamId;
    }

    /**
     * Update to set on the topic.
     *
     * @return The update.
     */
    public IBytes getUpdate() {
        return update;
    }

    @Override
    public int hashCode() {
        // Worked example: a stream id hash of 1 and an update hash of 2 give 31*1+2 = 33.
        int result = streamId.hashCode();
        result = (31 * result) + update.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return
            "StreamSetTopicRequest[" +
            "streamId=" + streamId +
            ", update=" + update + ']';
    }
}
