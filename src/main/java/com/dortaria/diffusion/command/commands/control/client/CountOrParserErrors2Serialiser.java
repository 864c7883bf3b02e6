/*
 * Encodes a CountOrParserErrors as a one-byte tag followed by either a 32-bit count (tag 0) or a
 * list of error reports (tag 1), and decodes that same layout back into a value. The error-report
 * serialiser given to the constructor handles every list element in both directions.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.types.ErrorReportSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Serialiser for {@link CountOrParserErrors}.
 */
@CommandSerialiser(
    spec = "count-or-parser-errors2",
    valueType = CountOrParserErrors.class
)
public final class CountOrParserErrors2Serialiser extends AbstractSerialiser<CountOrParserErrors> {

    private final ErrorReportSerialiser errorReportSerialiser;


    /**
     * Constructor.
     *
     * @param errorReportSerialiser the serialiser to use for error reports
     */
    public CountOrParserErrors2Serialiser(ErrorReportSerialiser errorReportSerialiser) {
        this.errorReportSerialiser = errorReportSerialiser;
    }


    @Override
    protected CountOrParserErrors readUnchecked(InputStream input) throws IOException {
        // Any non-zero tag selects the error-list form, so only 0 means a count; write emits only
        // 0 or 1.
        if (EncodedDataCodec.readByte(input) != 0) {
            List errorReports = AbstractSerialiser.readList(input, errorReportSerialiser);
            return new CountOrParserErrors(errorReports);
        } else {
            return new CountOrParserErrors(EncodedDataCodec.readInt32(input));
        }
    }

    @Override
    public void write(OutputStream output, CountOrParserErrors value) throws IOException {
        // hasErrors alone picks the branch, so a value with errors never has its count written.
        if (!value.hasErrors()) {
            EncodedDataCodec.writeByte(output, (byte) 0);
            EncodedDataCodec.writeInt32(output, value.getCount());
        } else {
            EncodedDataCodec.writeByte(output, (byte) 1);
            AbstractSerialiser.writeCollection(output, errorReportSerialiser, value.getErrors());
        }
    }

}
