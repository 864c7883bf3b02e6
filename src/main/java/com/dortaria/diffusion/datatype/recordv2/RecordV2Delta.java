package com.dortaria.diffusion.datatype.recordv2;

import com.dortaria.diffusion.datatype.recordv2.schema.Schema;

import java.util.List;

/**
 * A change to a {@link RecordV2} value.
 */
public interface RecordV2Delta {

    /**
     * @return the changes, named by the schema
     */
    List<Change> changes(Schema schema) throws IllegalArgumentException;

    /**
     * One change to a record or field.
     */
    interface Change {

        /**
         * The kind of change.
         */
        enum Type {
            FIELD_CHANGED,
            FIELDS_ADDED,
            FIELDS_REMOVED,
            RECORDS_ADDED,
            RECORDS_REMOVED
        }

        Type type();

        String recordName();

        int recordIndex();

        String fieldName();

        int fieldIndex();

        /**
         * @return the key of the changed item, as the model names it
         */
        String key();
    }
}
