package com.dortaria.diffusion.replication.topic.partitions;

/**
 * A partition event reflects an availability change of a partition.
 *
 */
public final class PartitionEvent {
    /**
     * The different types of partition events.
     */
    public enum Type {
        /**
         * A partition has been gained at this node.
         */
        PARTITION_GAINED,

        /**
         * A partition was recovered at this node.
         */
        PARTITION_RECOVERED,

        /**
         * A partition has been lost at this node.
         */
        PARTITION_LOST
    }

    private final Type type;
    private final PartitionGeneration partitionGeneration;

    /**
     * Constructor.
     *
     * @param type                 the partition event type
     * @param partitionGeneration  the partition generation
     */
    public PartitionEvent(
            Type type,
            PartitionGeneration partitionGeneration) {

        // Neither argument may be null, because equals and hashCode dereference both fields.
        super();
        this.type = type;
        this.partitionGeneration = partitionGeneration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PartitionEvent)) {
            return false;
        }

        PartitionEvent other = (PartitionEvent) obj;
        // Two events are equal only if both the type and the whole generation match, including the
        // file recovery flag.
        return type.equals(other.type)
                && partitionGeneration.equals(other.partitionGeneration);
    }
    /**
     * @return the partitionGeneration
     */
    public PartitionGeneration getPartitionGeneration() {
        return partitionGeneration;
    }

    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // result = 31 * type.hashCode() + partitionGeneration.hashCode(). This is consistent with
        // equals, which compares the same two fields.
        int result = type.hashCode();
        result = prime * result + partitionGeneration.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return PartitionEvent.class.getSimpleName()
            + "("
            + type
            + ", "
            + partitionGeneration
            + ")";
    }
}
