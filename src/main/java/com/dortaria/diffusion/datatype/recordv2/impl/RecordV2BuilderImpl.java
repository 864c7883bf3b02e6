/*
 * Collects records as lists of string fields and encodes them into a RecordV2Impl when build is
 * called. addRecord starts a new record, addFields extends the most recent record and creates one
 * if none exists yet, and clear empties the builder so it can be reused. build reads the current
 * list each time, so it can be called again after more additions.
 */
package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.RecordV2Builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A Builder implementation for RecordV2 data types.
 *
 */
public final class RecordV2BuilderImpl implements RecordV2Builder {
    /**
     * Records in insertion order; addFields always extends the last list in it.
     */
    private final List<List<String>> theRecords;

    @Override
    public RecordV2Builder addFields(Collection<String> fields) {
        // An empty collection is ignored, so it never creates an empty first record.
        if (!fields.isEmpty()) {
            final List<String> lastRecord;
            if (theRecords.isEmpty()) {
                lastRecord = new ArrayList<String>();
                theRecords.add(lastRecord);
            } else {
                lastRecord = theRecords.get(theRecords.size() - 1);
            }

            lastRecord.addAll(fields);
        }
        return this;
    }

    @Override
    public RecordV2Builder addRecord(
            Collection<String> fields) {
        // Copies the fields into a new list, so later changes to the caller's collection do not
        // reach the builder.
        theRecords.add(new ArrayList<String>(fields));
        return this;
    }

    @Override
    public RecordV2 build() {
        return new RecordV2Impl(RecordV2Utils.recordsToBytes(theRecords));
    }

    @Override
    public RecordV2Builder clear() {
        theRecords.clear();
        return this;
    }

    public RecordV2BuilderImpl() {
        this.theRecords = new ArrayList<List<String>>();
    }

    @Override
    public RecordV2Builder addRecord(String... fields) {
        // Wrapped in a new ArrayList because Arrays.asList is fixed-size and addFields may later
        // append to this record.
        theRecords.add(new ArrayList<String>(Arrays.asList(fields)));
        return this;
    }

    @Override
    public RecordV2Builder addFields(String... fields) {
        return addFields(Arrays.asList(fields));
    }
}
