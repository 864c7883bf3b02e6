/*
 * Describes one field of a record: its value type, the range of times it may occur (a max of -1
 * means no upper limit), its decimal scale, and where its first occurrence sits in the record's
 * flat list of values. Instances are immutable, and the schema builder supplies the index.
 * getAbsoluteIndex maps an occurrence number to a slot in that list. modelValue gives the default
 * text used to fill new models, and normalize turns caller input into the canonical text for the
 * field's type.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.schema;

import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.math.BigDecimal;

import java8.util.Objects;

/**
 * Default implementation of {@link Schema.Field}.
 *
 */
public final class FieldImpl implements Schema.Field {

    private final String theName;
    private final Type theType;
    /**
     * The field counts as variable whenever min and max differ, and a max of -1 is treated as
     * unbounded.
     */
    private final int theMin;
    private final int theMax;
    /**
     * Only decimal fields use the scale; the builder passes 0 for every other type.
     */
    private final int theScale;
    /**
     * The builder sets this to the previous field's index plus that field's max, so occurrences of
     * consecutive fields sit back to back.
     */
    private final int theIndex;

    FieldImpl(
        String name,
        Type type,
        int min,
        int max,
        int scale,
        int index) {

        theName = name;
        theType = type;
        theMin = min;
        theMax = max;
        theScale = scale;
        theIndex = index;
    }

    /**
     * Builds "0." followed by theScale zeros, returning literals for the common scales 1 to 3. For
     * example, scale 5 gives "0.00000", whose length theScale + 2 is the capacity reserved below.
     */
    private String decimalModelValue() {
        switch (theScale) {
            case 1:
                return "0.0";
            case 2:
                return "0.00";
            case 3:
                return "0.000";
            default:
                final StringBuilder modelValueBuilder = new StringBuilder(theScale + 2);
                modelValueBuilder.append("0.");
                for (int i = 0; i < theScale; i++) {
                    modelValueBuilder.append('0');
                }
                return modelValueBuilder.toString();
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (FieldImpl.class != o.getClass()) {
            return false;
        }

        final FieldImpl other = (FieldImpl) o;

        return theName.equals(other.theName) &&
            theType == other.theType &&
            theMin == other.theMin &&
            theMax == other.theMax &&
            theScale == other.theScale &&
            theIndex == other.theIndex;
    }

    /**
     * Adds a zero-based occurrence number to theIndex. For example, with index 3 and max 2,
     * occurrence 1 maps to 4 and occurrence 2 is rejected. Negative occurrences are always
     * rejected, and an unbounded max (-1) accepts any non-negative occurrence.
     */
    public int getAbsoluteIndex(int index) {

        if (index < 0) {
            throw new IndexOutOfBoundsException("Invalid index '" +
                index + "' for field '" + theName + "'");
        }

        if (theMax != -1) {

            if (index >= theMax) {
                throw new IndexOutOfBoundsException("Invalid index '" +
                    index + "' for field '" + theName + "'");
            }

        }

        return theIndex + index;
    }

    public int getIndex() {
        return theIndex;
    }

    @Override
    public int getMax() {
        return theMax;
    }

    @Override
    public int getMin() {
        return theMin;
    }

    @Override
    public String getName() {
        return theName;
    }

    @Override
    public int getScale() {
        return theScale;
    }

    @Override
    public Type getType() {
        return theType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(theName, theType, theMin, theMax, theScale, theIndex);
    }

    @Override
    public boolean isVariable() {
        return theMin != theMax;
    }

    /**
     * Returns the model value for this field.
     *
     * @return The model value.
     */
    String modelValue() {
        // Integers default to "0", decimals to zero written with scale digits, and other types to
        // the empty string. The decimal default already equals what normalize produces for "0" at
        // that scale.
        switch (theType) {
            case INTEGER:
                return "0";
            case DECIMAL:
                return decimalModelValue();
            default:
                return "";
        }
    }

    /**
     * Normalises the value.
     * 
     * @param value A non-null value.
     * @return The normalised value.
     * @throws SchemaViolationException Invalid value.
     */
    public String normalize(String value)
        throws SchemaViolationException {

        // A null input fails here with NullPointerException before any parser sees it.
        Objects.requireNonNull(value);

        switch (theType) {
            case INTEGER:
                try {
                    // Parsing and reprinting makes the text canonical, so "007" and "+7" both
                    // become "7". Text outside int range, or text with a fraction, fails to parse
                    // and is reported as a schema violation.
                    return Integer.toString(Integer.parseInt(value));
                }
                catch (NumberFormatException e) {
                    throw new SchemaViolationException(
                        "Invalid integer value " + value, e);
                }
            case DECIMAL:
                try {
                    // Rounds half-up to the field's scale and pads with zeros. For example, with
                    // scale 2, "1.005" becomes "1.01" and "3" becomes "3.00".
                    return new BigDecimal(value)
                        .setScale(theScale, BigDecimal.ROUND_HALF_UP)
                        .toString();
                }
                catch (NumberFormatException e) {
                    throw new SchemaViolationException(
                        "Invalid decimal value " + value, e);
                }
            case STRING:
                return value;
            default:
                return "";

        }
    }

    @Override
    public String toString() {

        final StringBuilder result = new StringBuilder(50);

        result.append("Field [Name=");
        result.append(theName);
        result.append(", Type=");
        result.append(theType);

        // Fixed multiplicity prints one Occurs value; otherwise both bounds are printed, with -1
        // shown as Unlimited.
        if (theMin == theMax) {

            result.append(", Occurs=");
            result.append(theMin);

        }
        else {

            result.append(", Min=");
            result.append(theMin);
            result.append(", Max=");
            if (theMax == -1) {
                result.append("Unlimited");
            }
            else {
                result.append(theMax);
            }

        }

        if (theType == Type.DECIMAL) {
            result.append(", Scale=");
            result.append(theScale);
        }

        result.append(']');

        return result.toString();
    }

}
