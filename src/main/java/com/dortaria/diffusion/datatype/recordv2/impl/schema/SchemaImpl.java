/*
 * Holds a finished schema as an insertion-ordered map of records keyed by name, plus direct
 * references to the first and last records. It offers a JSON description, a default model built by
 * asking each record for its own default values, and a mutable model created from this schema. The
 * constructor expects at least one record, which build guarantees.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.schema;

import com.dortaria.diffusion.datatype.recordv2.impl.model.MutableRecordModelImpl;
import com.dortaria.diffusion.datatype.recordv2.model.MutableRecordModel;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java8.util.Objects;

/**
 * Default implementation of {@link Schema}.
 *
 */
public final class SchemaImpl implements Schema {

    private final Map<String, RecordImpl> theRecords = new LinkedHashMap<>();

    private final RecordImpl theFirstRecord;
    private final RecordImpl theLastRecord;

    SchemaImpl(List<RecordImpl> records) {

        for (RecordImpl r : records) {
            theRecords.put(r.getName(), r);
        }

        theFirstRecord = records.get(0);
        theLastRecord = records.get(records.size() - 1);
    }

    /**
     * Escapes " characters as \".
     *
     * @param in The String to escape.
     * @return The escaped String
     */
    private static String escape(String in) {
        // Puts a backslash before each double quote so that a name can sit inside a JSON string
        // literal.
        return in.replace("\"", "\\\"");
    }

    @Override
    public String asJSONString() {

        final StringBuilder result = new StringBuilder(200);

        result.append("{\"records\":[");

        // Each array is closed when its iterator runs out after the last element. The output is
        // well formed because the builder never produces a schema without records or a record
        // without fields.
        for (Iterator<Map.Entry<String, RecordImpl>> it =
            theRecords.entrySet().iterator(); it.hasNext();) {

            final RecordImpl record = it.next().getValue();

            result.append("{\"name\":\"");
            result.append(escape(record.getName()));
            result.append("\",");

            // Fixed multiplicity is written as occurs; otherwise min and max are written, with an
            // unbounded max appearing as -1.
            if (record.getMin() == record.getMax()) {

                result.append("\"occurs\":");
                result.append(record.getMin());

            }
            else {

                result.append("\"min\":");
                result.append(record.getMin());
                result.append(",\"max\":");
                result.append(record.getMax());

            }

            result.append(",\"fields\":[");

            for (Iterator<FieldImpl> fit = record.fields().iterator();
                fit.hasNext();) {

                final FieldImpl field = fit.next();

                result.append("{\"name\":\"");
                result.append(escape(field.getName()));
                result.append("\",");

                result.append("\"type\":\"");
                result.append(field.getType());
                result.append("\",");

                if (field.getMin() == field.getMax()) {

                    result.append("\"occurs\":");
                    result.append(field.getMin());

                }
                else {

                    result.append("\"min\":");
                    result.append(field.getMin());
                    result.append(",\"max\":");
                    result.append(field.getMax());

                }

                // Scale is written only for decimal fields.
                if (field.getType() == Schema.Field.Type.DECIMAL) {

                    result.append(",\"scale\":");
                    result.append(field.getScale());

                }

                result.append('}');

                if (fit.hasNext()) {
                    result.append(',');
                }
                else {
                    result.append(']');
                }

            }

            result.append('}');

            if (it.hasNext()) {
                result.append(',');
            }
            else {
                result.append(']');
            }

        }

        result.append('}');

        return result.toString();
    }

    /**
     * Creates a new mutable model list with the minimum number of entries.
     * <p>
     * Each record entry holds the model values of its fields.
     *
     * @return The new model.
     */
    public List<List<String>> createModel() {

        final List<List<String>> model = new ArrayList<>(theRecords.size());

        for (RecordImpl record : theRecords.values()) {

            final List<String> modelRecord = record.createModel();

            // The model is a flat list with one value list per required record instance. A record
            // with min 0 adds nothing, while a record with min 2 adds two lists.
            final int recordInstances = record.getMin();

            if (recordInstances > 0) {

                model.add(modelRecord);

                for (int i = 1; i < recordInstances; i++) {
                    // Later instances get their own copies so each can change without affecting
                    // the first.
                    model.add(new ArrayList<String>(modelRecord));
                }

            }

        }

        return model;
    }

    @Override
    public MutableRecordModel createMutableModel() {
        return new MutableRecordModelImpl(this);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (SchemaImpl.class != o.getClass()) {
            return false;
        }

        final SchemaImpl other = (SchemaImpl) o;

        // Records carry their indexes, bounds and fields, so comparing the maps compares the whole
        // schema.
        return theRecords.equals(other.theRecords);
    }

    /**
     * @return The first record.
     */
    public RecordImpl firstRecord() {
        return theFirstRecord;
    }

    /**
     * Retrieves a record from the schema by name.
     *
     * @param name The record name.
     * @return The record schema.
     * @throws SchemaViolationException The record is not in the schema.
     */
    public RecordImpl getRecord(String name)
        throws SchemaViolationException {

        // A null name fails requireNonNull, and an unknown name becomes a schema violation.
        final RecordImpl result = theRecords.get(Objects.requireNonNull(name));
        if (result == null) {
            throw new SchemaViolationException(
                "Record '" + name + "' is not known");
        }

        return result;
    }

    @Override
    public List<Schema.Record> getRecords() {
        // Returns a fresh list, whereas records() returns the map's own values view.
        return new ArrayList<Schema.Record>(theRecords.values());
    }

    @Override
    public int hashCode() {
        return theRecords.hashCode();
    }

    /**
     * @return The last record.
     */
    public RecordImpl lastRecord() {
        return theLastRecord;
    }

    /**
     * @return The records ordered by index.
     */
    public Collection<RecordImpl> records() {
        return theRecords.values();
    }

    @Override
    public String toString() {

        final StringBuilder result = new StringBuilder(200);

        result.append("Schema [Records=");
        result.append(theRecords);
        result.append(']');

        return result.toString();
    }
}
