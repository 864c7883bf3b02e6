package com.dortaria.diffusion.reports;

/**
 * One record of a report, whose fields are the constants of an enum.
 *
 * @param <F> the field enum
 */
public interface Record<F extends Enum<F>> {

    /**
     * @param field a field
     * @param value its value
     */
    void set(F field, String value);

    /**
     * @param field a field
     * @param value its value
     */
    void set(F field, long value);

    /**
     * @param field a field
     * @param value its value
     */
    void set(F field, boolean value);

    /**
     * @param field a field
     * @param value its value, written as its string form
     */
    void set(F field, Object value);
}
