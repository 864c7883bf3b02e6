/*
 * Encodes a RangeQueryRequest as its topic path string followed by its parameters, handing the
 * parameters to the RangeQueryParametersSerialiser given at construction so that both serialisers
 * share one parameter format.
 */
package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "range-query-request", valueType = RangeQueryRequest.class )
public class RangeQueryRequestSerialiser extends AbstractSerialiser< RangeQueryRequest > {
    /**
     * Supplied by the caller rather than created here, so the same parameters encoding is reused.
     */
    private final RangeQueryParametersSerialiser parametersSerialiser;


    public RangeQueryRequestSerialiser(RangeQueryParametersSerialiser parametersSerialiser) {
        this.parametersSerialiser = parametersSerialiser;
    }

    @Override
    protected RangeQueryRequest readUnchecked(InputStream stream) throws IOException {
        String topicPath = EncodedDataCodec.readString( stream );
        // The path must be read before the parameters because write emits it first; swapping the
        // order on either side misaligns the stream.
        RangeQueryParameters parameters = parametersSerialiser.read( stream );

        return new RangeQueryRequest( topicPath, parameters );
    }

    @Override
    public void write(OutputStream stream, RangeQueryRequest rangeQueryRequest) throws IOException {
        EncodedDataCodec.writeString( stream, rangeQueryRequest.getTopicPath() );
        parametersSerialiser.write( stream, rangeQueryRequest.getParameters() );
    }
}
