package com.dortaria.diffusion.command.commands.log;

import com.dortaria.diffusion.java7.Java7;

/**
 * A request for log entries.
 */
public final class EntriesFetchRequest {

    /**
     * Names a window of log entries by the index of the first entry and the maximum number to
     * fetch.
     */
    private final long firstEntry;
    private final long entryCount;

    /**
     * Constructor.
     *
     * @param firstEntry
     *            the first entry to fetch
     * @param entryCount
     *            the maximum number of entries to fetch
     */
    public EntriesFetchRequest(long firstEntry, long entryCount) {
        this.firstEntry = firstEntry;
        this.entryCount = entryCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EntriesFetchRequest other = (EntriesFetchRequest) obj;
        // Both fields must match for two requests to be equal.
        if (firstEntry != other.firstEntry) {
            return false;
        }
        if (entryCount != other.entryCount) {
            return false;
        }
        return true;
    }

    /**
     * @return the maximum number of entries to fetch
     */
    public long getEntryCount() {
        return entryCount;
    }

    /**
     * @return the first entry to fetch
     */
    public long getFirstEntry() {
        return firstEntry;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result;
        // The hash starts from the first field's hash rather than from 1. With hashes h1 and h2
        // for the two fields, the result is 31 * h1 + h2.
        result = Java7.longHashCode(firstEntry);
        result = prime * result + Java7.longHashCode(entryCount);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(48);
        buf.append("EntriesFetchRequest [firstEntry=");
        buf.append(firstEntry);
        buf.append(", entryCount=");
        buf.append(entryCount);
        buf.append(']');
        return buf.toString();
    }

}
