/*
 * Converts RangeQueryParameters to and from a byte stream in this order: a query type byte, the
 * view range, the edit range, then the limit as a 64-bit integer. Each range is its anchor point
 * followed by its span point, and each point is its 64-bit value followed by a type byte. Reading
 * mirrors writing field for field, so both sides must keep the same order. On read, each point
 * value is checked against its type, and a range whose anchor is not absolute is rejected with an
 * IOException.
 */
package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link RangeQueryParameters}.
 */
@CommandSerialiser(spec = "range-query-parameters", valueType = RangeQueryParameters.class )
public class RangeQueryParametersSerialiser extends AbstractSerialiser< RangeQueryParameters > {

    /**
     * The byte codes are the wire values of each query type; renumbering one changes the encoding
     * that both peers must agree on.
     */
    private final static EnumConverter< RangeQueryParameters.QueryType > QUERY_TYPE_CONVERTER =
        new EnumConverter.Builder<>( RangeQueryParameters.QueryType.class )
            .bimap( ( byte ) 0, RangeQueryParameters.QueryType.VALUES )
            .bimap( ( byte ) 1, RangeQueryParameters.QueryType.ALL_EDITS )
            .bimap( ( byte ) 2, RangeQueryParameters.QueryType.LATEST_EDITS )
            .build();

    /**
     * Wire codes for point types, used by readPoint and writePoint; as with query types, the
     * numbers are part of the encoding.
     */
    private final static EnumConverter< RangeQueryParameters.Point.Type > POINT_TYPE_CONVERTER =
        new EnumConverter.Builder<>( RangeQueryParameters.Point.Type.class )
            .bimap( ( byte ) 0, RangeQueryParameters.Point.Type.ABSOLUTE_START )
            .bimap( ( byte ) 1, RangeQueryParameters.Point.Type.ABSOLUTE_SEQUENCE )
            .bimap( ( byte ) 2, RangeQueryParameters.Point.Type.ABSOLUTE_TIME )
            .bimap( ( byte ) 3, RangeQueryParameters.Point.Type.OFFSET_SEQUENCE )
            .bimap( ( byte ) 4, RangeQueryParameters.Point.Type.OFFSET_TIME )
            .bimap( ( byte ) 5, RangeQueryParameters.Point.Type.NEXT_COUNT )
            .bimap( ( byte ) 6, RangeQueryParameters.Point.Type.NEXT_TIME )
            .bimap( ( byte ) 7, RangeQueryParameters.Point.Type.PREVIOUS_COUNT )
            .bimap( ( byte ) 8, RangeQueryParameters.Point.Type.PREVIOUS_TIME )
            .build();


    private static RangeQueryParameters.Point readPoint( InputStream stream ) throws IOException {
        long value = EncodedDataCodec.readInt64( stream );
        RangeQueryParameters.Point.Type type = POINT_TYPE_CONVERTER.fromByte( EncodedDataCodec.readByte( stream ) );

        // Type.validate lets ABSOLUTE_START and ABSOLUTE_TIME take any value, including negative
        // timestamps, while every other type needs zero or more; for example, value -1 with type
        // code 3 (OFFSET_SEQUENCE) fails here.
        if ( !type.validate( value ) )
            throw new IOException( "Invalid " + type + " value: " + value );

        return new RangeQueryParameters.Point( value, type );
    }

    private static RangeQueryParameters.Range readRange( InputStream stream ) throws IOException {
        RangeQueryParameters.Point anchor = readPoint( stream );

        // NEXT_COUNT, NEXT_TIME, PREVIOUS_COUNT and PREVIOUS_TIME have no anchor operator, so
        // isAbsolute is false for them and they are accepted only in the span position.
        if ( !anchor.isAbsolute() )
            throw new IOException( "Relative anchor point: " + anchor );

        RangeQueryParameters.Point span = readPoint( stream );

        return new RangeQueryParameters.Range( anchor, span );
    }

    private static void writePoint( OutputStream stream, RangeQueryParameters.Point point ) throws IOException {
        EncodedDataCodec.writeInt64( stream, point.getValue() );
        EncodedDataCodec.writeByte( stream, POINT_TYPE_CONVERTER.toByte( point.getType() ) );
    }

    private static void writeRange( OutputStream stream, RangeQueryParameters.Range range ) throws IOException {
        writePoint( stream, range.getAnchor() );
        writePoint( stream, range.getSpan() );
    }


    @Override
    protected RangeQueryParameters readUnchecked( InputStream stream ) throws IOException {
        RangeQueryParameters.QueryType queryType =
            QUERY_TYPE_CONVERTER.fromByte( EncodedDataCodec.readByte( stream ) );
        RangeQueryParameters.Range viewRange = readRange( stream );
        RangeQueryParameters.Range editRange = readRange( stream );
        long count = EncodedDataCodec.readInt64( stream );

        return new RangeQueryParameters( queryType,
                                         viewRange,
                                         editRange,
                                         count );
    }

    @Override
    public void write( OutputStream stream, RangeQueryParameters rangeQueryParameters ) throws IOException {
        // Written in the same order readUnchecked reads: type byte, view range, edit range, limit.
        EncodedDataCodec.writeByte( stream, QUERY_TYPE_CONVERTER.toByte( rangeQueryParameters.getQueryType() ) );
        writeRange( stream, rangeQueryParameters.getViewRange() );
        writeRange( stream, rangeQueryParameters.getEditRange() );
        EncodedDataCodec.writeInt64( stream, rangeQueryParameters.getLimit() );
    }
}
