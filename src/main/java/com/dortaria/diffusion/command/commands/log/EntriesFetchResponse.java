package com.dortaria.diffusion.command.commands.log;

import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.java7.Java7;

/**
 * A response to an entries fetch request.
 *
 */
public final class EntriesFetchResponse {

    /**
     * equals, hashCode and toString all dereference entries, so it must be non-null.
     */
    private final long firstEntry;
    private final long entryCount;
    private final long maxEntriesAvailable;
    private final long firstLineNumber;
    private final IBytes entries;

    /**
     * Constructor.
     *
     * @param firstEntry
     *            the first entry number fetched
     * @param entryCount
     *            the number of entries fetched
     * @param maxEntriesAvailable
     *            the maximum number of entries that are available for fetching
     * @param firstLineNumber
     *            the line number for the first entry in this fetch
     * @param entries
     *            the entries in the fetch
     */
    public EntriesFetchResponse(long firstEntry, long entryCount, long maxEntriesAvailable, long firstLineNumber,
            IBytes entries) {
        this.firstEntry = firstEntry;
        this.entryCount = entryCount;
        this.maxEntriesAvailable = maxEntriesAvailable;
        this.firstLineNumber = firstLineNumber;
        this.entries = entries;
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
        // All five fields take part in equality. The entry bytes are compared with IBytes.equals.
        EntriesFetchResponse other = (EntriesFetchResponse) obj;
        if (firstEntry != other.firstEntry) {
            return false;
        }
        if (entryCount != other.entryCount) {
            return false;
        }
        if (maxEntriesAvailable != other.maxEntriesAvailable) {
            return false;
        }
        if (firstLineNumber != other.firstLineNumber) {
            return false;
        }
        if (!entries.equals(other.entries)) {
            return false;
        }
        return true;
    }

    /**
     * @return the entries in this fetch response
     */
    public IBytes getEntries() {
        return entries;
    }

    /**
     * @return the actual number of entries fetched in this fetch response
     */
    public long getEntryCount() {
        return entryCount;
    }

    /**
     * @return the first entry number fetched in this fetch response
     */
    public long getFirstEntry() {
        return firstEntry;
    }

    /**
     * @return the line of the log corresponding to the first entry in this
     *         fetch response
     */
    public long getFirstLineNumber() {
        return firstLineNumber;
    }

    /**
     * @return the actual max number of entries available for fetching
     */
    public long getMaxEntriesAvailable() {
        return maxEntriesAvailable;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result;
        result = Java7.longHashCode(firstEntry);
        result = prime * result + Java7.longHashCode(entryCount);
        result = prime * result + Java7.longHashCode(firstLineNumber);
        result = prime * result + Java7.longHashCode(entryCount);
        result = prime * result + entries.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(128);
        buf.append("EntriesFetchRequest [firstEntry=");
        buf.append(firstEntry);
        buf.append(", entryCount=");
        buf.append(entryCount);
        buf.append(", maxEntriesAvailable=");
        buf.append(maxEntriesAvailable);
        buf.append(", firstLineNumber=");
        buf.append(firstLineNumber);
        buf.append(", entries=");
        // The entry bytes are appended as hex through IBytes.appendHex, not as text.
        entries.appendHex(buf, 8);
        buf.append(']');
        return buf.toString();
    }

}
