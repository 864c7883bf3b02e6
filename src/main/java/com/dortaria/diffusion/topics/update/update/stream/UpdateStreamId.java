package com.dortaria.diffusion.topics.update.update.stream;

/**
 * An identifier for an update stream. Single server sources and clustered sources use different fields in their
 * stream ids.
 *
 */
public final class UpdateStreamId {
    private final int topicId;
    private final int instanceId;

    // Relevant only to clustered sources
    private final int partitionId;
    private final int generationId;

    private final boolean clustered;

    /**
     * Constructs an id for a single-server source.
     */
    public UpdateStreamId(int topicId, int instanceId) {
        this.topicId = topicId;
        this.instanceId = instanceId;

        // Fixed at 0, so single-server ids with the same topic and instance are equal and hash
        // alike.
        this.partitionId = 0;
        this.generationId = 0;

        this.clustered = false;
    }

    /**
     * Constructs an id for a clustered source.
     */
    public UpdateStreamId(int topicId, int instanceId, int partitionId, int generationId) {
        this.topicId = topicId;
        this.instanceId = instanceId;

        this.partitionId = partitionId;
        this.generationId = generationId;

        // This is the only thing that tells the two forms apart. toString uses it to choose the
        // long or short form, but equals and hashCode never read it.
        this.clustered = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateStreamId.class != o.getClass()) {
            return false;
        }

        UpdateStreamId that = (UpdateStreamId) o;

        return
            (this.getTopicId() == that.getTopicId()) &&
            (this.getInstanceId() == that.getInstanceId()) &&
            (this.partitionId == that.partitionId) &&
            (this.generationId == that.generationId);
    }

    /**
     * The id of the cluster generation.
     *
     * @return The generation id, or 0 if the source is single-server.
     */
    public int getGenerationId() {
        return generationId;
    }

    /**
     * Id for the source.
     *
     * @return Instance id.
     */
    public int getInstanceId() {
        return instanceId;
    }

    /**
     * The id of the cluster partition.
     *
     * @return The partition id, or 0 if the source is on a single server.
     */
    public int getPartitionId() {
        return partitionId;
    }

    /**
     * Id for the topic that's the source of this stream.
     *
     * @return Topic id.
     */
    public int getTopicId() {
        return topicId;
    }

    @Override
    public int hashCode() {
        // Worked example: topicId 1, instanceId 2, generation 0 and partition 0 give
        // ((1*31+2)*31+0)*31+0 = 31713. Generation is mixed in before partition; only the set of
        // fields must match equals.
        int result = topicId;
        result = 31 * result + instanceId;
        result = 31 * result + generationId;
        result = 31 * result + partitionId;
        return result;
    }

    /**
     * Returns if this stream is a clustered one.
     *
     * @return true - if the stream is a clustered one, otherwise false.
     */
    public boolean isClustered() {
        return clustered;
    }

    @Override
    public String toString() {
        if (clustered) {
            return
                "UpdateStreamId[" +
                "topicId=" + topicId +
                ", instanceId=" + instanceId +
                ", partitionId=" + partitionId +
                ", generationId=" + generationId + ']';
        }
        else {
            return
                "UpdateStreamId[" +
                "topicId=" + topicId +
                ", instanceId=" + instanceId + ']';
        }
    }
}
