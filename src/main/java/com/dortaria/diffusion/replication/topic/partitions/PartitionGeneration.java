package com.dortaria.diffusion.replication.topic.partitions;

/**
 * A value object for a partition generation.
 */
public final class PartitionGeneration {
    private final int partition;
    private final int generation;
    private final boolean fileRecoveryComplete;

    /**
     * Constructor.
     *
     * @param partition             the partition.
     *
     * @param generation            the generation for the partition.
     *
     * @param fileRecoveryComplete  {@code true} if file recovery has
     *                              successfully completed for the partition.
     */
    public PartitionGeneration(
            int partition,
            int generation,
            boolean fileRecoveryComplete) {

        this.partition = partition;
        this.generation = generation;
        this.fileRecoveryComplete = fileRecoveryComplete;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PartitionGeneration)) {
            return false;
        }

        PartitionGeneration other = (PartitionGeneration) obj;
        // The recovery flag is part of equality, so the same partition and generation with
        // different flags are distinct values.
        return partition == other.partition
                && generation == other.generation
                && fileRecoveryComplete == other.fileRecoveryComplete;
    }

    /**
     * Returns the generation for the partition.
     *
     * @return the generation.
     */
    public int getGeneration() {
        return generation;
    }

    /**
     * Returns the partition.
     *
     * @return the partition.
     */
    public int getPartition() {
        return partition;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Example: partition 2, generation 5 and flag true give 31 * 2 + 5 = 67, then 31 * 67 +
        // Boolean.hashCode(true) (1231) = 3308. Larger values wrap on int overflow.
        int result = partition;
        result = prime * result + generation;
        result = prime * result + Boolean
                .hashCode(fileRecoveryComplete);
        return result;
    }

    /**
     * Returns {@code true} if file recovery has successfully completed for the
     * partition.
     *
     * @return {@code true} if file recovery has successfully completed for the
     * partition.
     */
    public boolean isFileRecoveryComplete() {
        return fileRecoveryComplete;
    }

    @Override
    public String toString() {
        // The output is printed as [partition, generation, fileRecoveryComplete], in field order.
        return PartitionGeneration.class.getSimpleName()
            + "["
            + partition
            + ", "
            + generation
            + ", "
            + fileRecoveryComplete
            + "]";
    }
}
