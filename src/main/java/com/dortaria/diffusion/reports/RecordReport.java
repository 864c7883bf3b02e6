/*
 * Builds report rows keyed by an enum: setters store string forms of values at each field's
 * ordinal, and nextRecord passes the row to the ReportWriter and then clears it. The constructor
 * first writes a header row made of the enum constant names.
 */
package com.dortaria.diffusion.reports;

import java.io.IOException;
import java.util.Arrays;

import java8.util.Objects;

public final class RecordReport<F extends Enum<F>> implements Record<F> {
  /**
   * Starts at -1 so that the header row written by the constructor brings the count to 0; only
   * data rows are counted.
   */
  private int recordCount = -1;
  private final ReportWriter report;
  private final String[] data;

  public RecordReport(Class<F> fieldEnumClass, ReportWriter report) throws IOException {
    this.report = report;
    F[] fields = fieldEnumClass.getEnumConstants();
    data = new String[fields.length];
    for (F field : fields) {
      set(field, field.name());
    }
    nextRecord();
  }

  public int getRecordCount() {
    return recordCount;
  }

  public void nextRecord() throws IOException {
    report.writeRecord(data);
    // Cleared so that fields not set for the next row are passed to the writer as null.
    Arrays.fill(data, null);
    ++recordCount;
  }

  @Override
  public void set(F field, String value) {
    data[field.ordinal()] = value;
  }

  @Override
  public void set(F field, long value) {
    set(field, Long.toString(value));
  }

  @Override
  public void set(F field, boolean value) {
    set(field, Boolean.toString(value));
  }

  @Override
  public void set(F field, Object value) {
    set(field, Objects.toString(value));
  }

}
