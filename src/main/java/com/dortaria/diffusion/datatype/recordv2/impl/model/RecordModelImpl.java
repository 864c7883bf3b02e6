package com.dortaria.diffusion.datatype.recordv2.impl.model;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.FieldImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.RecordImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaImpl;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.List;

/**
 * Data object representing a model for a {@link RecordModel}.
 */
public final class RecordModelImpl extends AbstractRecordModel {
    /**
     * Helper function to validate a field.
     *
     * @param record the record containing the field to validate
     * @param record_occurrence the occurrence of the record
     * @param field the field to validate
     * @param field_occurrence the occurrence of the field
     * @param value the value for the field
     * @throws InvalidDataException if the field is invalid
     */
    private static void validateField(RecordImpl record, int record_occurrence, FieldImpl field, int field_occurrence, String value)
        throws InvalidDataException {
        try {
            // The normalized result is discarded. Only whether normalize throws matters, so the
            // stored value keeps its original form.
            field.normalize(value);
        } catch (SchemaViolationException e) {
            throw new InvalidDataException("Invalid value for field '" + record.getName() + "(" + record_occurrence + ")." + field.getName() + "(" +
                field_occurrence + ")'");
        }
    }

    /**
     * Helper function to validate a model.
     *
     * @param schema the schema for the model
     * @param model the model to validate
     * @throws InvalidDataException if the model is invalid
     */
    private static void validateModel(SchemaImpl schema, List<List<String>> model) throws InvalidDataException {
        int model_size = model.size();
        RecordImpl last = schema.lastRecord();

        int max = last.getMax();
        int last_index = last.getIndex();
        // A max of -1 means unbounded. For example, last index 2, min 1 and max 3 allow a model
        // size of 3 to 5.
        if (max != -1 && model_size > max + last_index) {
            throw new InvalidDataException("Too many occurrences of record '" + last.getName() + "'");
        }

        if (model_size < last_index + last.getMin()) {
            throw new InvalidDataException("Too few record occurrences");
        }

        for (RecordImpl record : schema.records()) {
            int index = record.getIndex();
            int non_variable = index + record.getMin();
            int i;

            // The first min entries of each record are always checked. The occurrence is counted
            // from the record's own start index.
            for (i = index; i < non_variable; ++i) {
                validateRecord(record, i - index, model.get(i));
            }

            // A variable record is taken to own every remaining entry up to the end of the model.
            if (record.isVariable()) {
                for (; i < model_size; ++i) {
                    validateRecord(record, i - index, model.get(i));
                }
            }
        }
    }

    /**
     * Helper function to validate a record.
     *
     * @param record the record to validate
     * @param record_occurrence the occurrence of the record
     * @param values the values for the record
     * @throws InvalidDataException if the record is invalid
     */
    private static void validateRecord(RecordImpl record, int record_occurrence, List<String> values) throws InvalidDataException {
        int value_count = values.size();
        FieldImpl last = record.lastField();

        int max = last.getMax();
        int last_index = last.getIndex();
        // These are the same bound rules as for records, applied to the values of one record
        // against its last field.
        if (max != -1 && value_count > max + last_index) {
            throw new InvalidDataException("Too many occurrences of field '" + record.getName() + "(" + record_occurrence + ")." + last.getName() + "'");
        }

        if (value_count < last_index + last.getMin()) {
            throw new InvalidDataException("Too few field occurrences in record '" + record.getName() + "(" + record_occurrence + ")'");
        }

        for (FieldImpl field : record.fields()) {
            int index = field.getIndex();
            int non_variable = index + field.getMin();
            int i;

            for (i = index; i < non_variable; ++i) {
                validateField(record, record_occurrence, field, i - index, values.get(i));
            }

            // A variable field owns the remaining values up to the end of the record.
            if (field.isVariable()) {
                for (; i < value_count; ++i) {
                    validateField(record, record_occurrence, field, i - index, values.get(i));
                }
            }
        }
    }

    /**
     * Constructor.
     *
     * @param schema the schema of the model
     * @param model the model
     * @param validate whether the <tt>model</tt> should be validated against <tt>schema</tt>
     * @throws InvalidDataException if <tt>model</tt> is not valid for <tt>schema</tt> and <tt>validate</tt> is <code>true</code>
     */
    public RecordModelImpl(SchemaImpl schema, List<List<String>> model, boolean validate) {
        super(schema);
        if (validate) {
            // Validation runs before the model is stored, so a rejected model is never held. When
            // validate is false, no check is made.
            validateModel(schema, model);
        }

        // The caller's list itself is kept, not a copy.
        theModel = model;
    }

    @Override
    protected List<List<String>> model() {
        return theModel;
    }

    /** The record model. */
    private final List<List<String>> theModel;

}
