/*
 * Declares a builder of RecordV2 values whose adding and clearing methods each return a
 * RecordV2Builder, allowing chained calls before build produces the value.
 */
package com.dortaria.diffusion.datatype.recordv2;

import java.util.Collection;

/**
 * Builds a {@link RecordV2} value record by record.
 */
public interface RecordV2Builder {

    RecordV2Builder addFields(String... fields);

    RecordV2Builder addFields(Collection<String> fields);

    RecordV2Builder addRecord(String... fields);

    RecordV2Builder addRecord(Collection<String> fields);

    RecordV2Builder clear();

    RecordV2 build();
}
