/*
 * Encodes the count as a 32-bit integer followed by the error list, using the injected error
 * report serialiser for each element. Reading takes the two back in the same order.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.types.ErrorReport;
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
@CommandSerialiser(spec = "count-or-parser-errors", valueType = CountOrParserErrors.class)
public final class CountOrParserErrorsSerialiser extends AbstractSerialiser<CountOrParserErrors> {

    private final ErrorReportSerialiser theErrorReportSerialiser;

    /**
     * Constructor.
     * @param errorReportSerialiser error report serialiser
     */
    public CountOrParserErrorsSerialiser(ErrorReportSerialiser errorReportSerialiser) {
        theErrorReportSerialiser = errorReportSerialiser;
    }

    @Override
    protected CountOrParserErrors readUnchecked(InputStream in) throws IOException {
        final int count = EncodedDataCodec.readInt32(in);
        final List<ErrorReport> errors = AbstractSerialiser.readList(in, theErrorReportSerialiser);
        // Uses the two-argument constructor so that both the count and the error list survive a
        // round trip, even when a value holds both.
        return new CountOrParserErrors(count, errors);
    }

    @Override
    public void write(OutputStream out, CountOrParserErrors result) throws IOException {
        // Both parts are always written, whichever one the value is meant to carry, so an
        // errors-only result still sends a count of zero.
        EncodedDataCodec.writeInt32(out, result.getCount());
        AbstractSerialiser.writeCollection(out, theErrorReportSerialiser, result.getErrors());
    }
}
