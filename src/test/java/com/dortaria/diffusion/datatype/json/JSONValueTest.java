/*
 * Round-trips JSON topic values through the data type's binary form and its binary deltas, as a
 * receiving client would. A delta made on one side and applied to the old value read from bytes
 * must give the new JSON. A delta between equal values has no changes, and bytes that are not
 * valid CBOR are refused.
 */
package com.dortaria.diffusion.datatype.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.impl.DataTypesImpl;

import org.junit.Test;

/**
 * A topic's JSON value arrives as CBOR, and each change to it as a binary delta.
 */
public class JSONValueTest {

    private final JSONDataType json = new DataTypesImpl().json();

    @Test
    public void aValueAndADeltaToItDecodeToTheNewJson() {
        final JSON oldValue = json.fromJsonString("{\"bookieCode\":\"B3\",\"odds\":\"5/4\",\"failed\":0}");
        final JSON newValue = json.fromJsonString("{\"bookieCode\":\"B3\",\"odds\":\"11/8\",\"failed\":0}");
        final DeltaType<JSON, BinaryDelta> deltas = json.binaryDeltaType();

        // The delta is serialised to bytes, as it would travel on the wire.
        final byte[] wire = deltas.toBytes(deltas.diff(oldValue, newValue)).toByteArray();
        // The receiving side reads the old value from its bytes, reads the delta from its bytes,
        // and applies one to the other.
        final JSON received = deltas.apply(json.readValue(oldValue.toByteArray()), deltas.readDelta(wire));

        assertEquals("{\"bookieCode\":\"B3\",\"odds\":\"11/8\",\"failed\":0}", received.toJsonString());
    }

    @Test
    public void anUnchangedValueGivesADeltaWithoutChanges() {
        final JSON value = json.fromJsonString("[1,2,3]");

        // The two values are parsed separately, so the delta compares content, not identity.
        assertFalse(json.binaryDeltaType().diff(value, json.fromJsonString("[1,2,3]")).hasChanges());
    }

    @Test(expected = InvalidDataException.class)
    public void bytesThatAreNotCborAreRejected() {
        // toJsonString forces the bytes to be read, and either the read or the conversion throws
        // InvalidDataException.
        json.readValue(new byte[] { (byte) 0xff, 0x01 }).toJsonString();
    }
}
