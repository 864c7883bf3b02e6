package com.dortaria.diffusion.datatype;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Computes, applies and reads the changes (deltas) between values of a data type.
 *
 * @param <V> the value type
 * @param <D> the delta type
 */
public interface DeltaType<V, D> {

    String getName();

    /**
     * @return the delta that turns oldValue into newValue
     */
    D diff(V oldValue, V newValue) throws InvalidDataException;

    /**
     * @return the value that the delta makes of oldValue
     */
    V apply(V oldValue, D delta) throws InvalidDataException;

    D readDelta(Bytes bytes) throws InvalidDataException;

    D readDelta(byte[] bytes) throws InvalidDataException;

    D readDelta(byte[] bytes, int offset, int length) throws InvalidDataException;

    void writeDelta(D delta, OutputStream out) throws IOException;

    Bytes toBytes(D delta);

    /**
     * @return the delta that changes nothing
     */
    D noChange();

    /**
     * @return whether sending the value costs less than sending the delta
     */
    boolean isValueCheaper(V value, D delta) throws InvalidDataException;
}
