package com.dortaria.diffusion.reports;

import java.io.IOException;

/**
 * Writes the records of a report, one row of values each.
 */
public interface ReportWriter {

    /**
     * @param values the record's values, in field order; a field not set is null
     * @throws IOException if the record can't be written
     */
    void writeRecord(String[] values) throws IOException;
}
