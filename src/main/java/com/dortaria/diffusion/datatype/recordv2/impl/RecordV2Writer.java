package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Writes records as the bytes that {@link RecordV2Parser} reads: records apart by the record
 * delimiter, fields by the field delimiter, a record of one empty field as FIELD_MU and a value of
 * one empty record as RECORD_MU.
 */
final class RecordV2Writer {

    byte[] toByteArray(List<List<String>> records) {
        if (records.size() == 1 && records.get(0).isEmpty()) {
            return new byte[] { RecordV2Utils.RECORD_MU };
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int r = 0; r < records.size(); r++) {
            if (r > 0) {
                out.write(RecordV2Utils.RECORD_DELIMITER);
            }
            final List<String> fields = records.get(r);
            if (fields.size() == 1 && fields.get(0).isEmpty()) {
                out.write(RecordV2Utils.FIELD_MU);
                continue;
            }
            for (int f = 0; f < fields.size(); f++) {
                if (f > 0) {
                    out.write(RecordV2Utils.FIELD_DELIMITER);
                }
                final byte[] bytes = CharsetUtils.stringToBytesUTF8(fields.get(f));
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
