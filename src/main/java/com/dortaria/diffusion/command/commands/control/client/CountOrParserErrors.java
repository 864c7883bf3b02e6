/*
 * Carries the result of an operation as either a count or a list of parser error reports, with
 * value equality over both.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collections;
import java.util.List;

import java8.util.Objects;

/**
 * A data container for either a count or a list of parser error reports.
 */
public final class CountOrParserErrors {

    private final int count;
    private final List<ErrorReport> errors;

    /**
     * Sets both values at once; the public constructors each pick one and default the other to
     * zero or an empty list.
     */
    CountOrParserErrors(final int count, final List<ErrorReport> errors) {
        this.count = count;
        this.errors = errors;
    }

    /**
     * For example, new CountOrParserErrors(5) gives count 5 and an empty list, so hasErrors
     * returns false.
     */
    public CountOrParserErrors(final int count) {
        this(count, Collections.emptyList());
    }

    public CountOrParserErrors(final List<ErrorReport> errors) {
        this(0, errors);
    }

    @Override
    public boolean equals(Object where) {
        if (where == this) {
            return true;
        }
        else if (where != null && CountOrParserErrors.class == where.getClass()) {
            final CountOrParserErrors other = (CountOrParserErrors) where;
            return this.count == other.count && this.errors.equals(other.errors);
        }
        else {
            return false;
        }
    }

    public int getCount() {
        return count;
    }

    public List<ErrorReport> getErrors() {
        return errors;
    }

    /**
     * Decided by the list contents alone; the count plays no part.
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, errors);
    }

    @Override
    public String toString() {
        return String.format("%s[%s , %s]", CountOrParserErrors.class.getSimpleName(), count, errors);
    }

}
