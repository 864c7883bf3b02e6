package com.dortaria.diffusion.datatype.recordv2.schema;

import com.dortaria.diffusion.datatype.recordv2.model.MutableRecordModel;

import java.util.List;

/**
 * The records and fields that a {@link com.dortaria.diffusion.datatype.recordv2.RecordV2} value
 * holds.
 */
public interface Schema {

    List<Record> getRecords();

    String asJSONString();

    /**
     * @return a model with the minimum records and fields, each empty or zero
     */
    MutableRecordModel createMutableModel();

    /**
     * A record or field, and how often it occurs.
     */
    interface Node {

        String getName();

        int getMin();

        /**
         * @return the maximum occurrences, or -1 for no limit
         */
        int getMax();

        boolean isVariable();
    }

    /**
     * A record of the schema.
     */
    interface Record extends Node {

        List<Field> getFields();
    }

    /**
     * A field of a record.
     */
    interface Field extends Node {

        /**
         * The type of a field's values.
         */
        enum Type {
            STRING,
            INTEGER,
            DECIMAL
        }

        Type getType();

        /**
         * @return the number of decimal places, for a decimal field
         */
        int getScale();
    }
}
