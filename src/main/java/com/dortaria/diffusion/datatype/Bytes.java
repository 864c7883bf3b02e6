package com.dortaria.diffusion.datatype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A read-only sequence of bytes.
 */
public interface Bytes {

    /**
     * @return the number of bytes
     */
    int length();

    /**
     * @return a stream of the bytes
     */
    InputStream asInputStream();

    /**
     * @return a copy of the bytes
     */
    byte[] toByteArray();

    /**
     * Writes the bytes to a stream.
     */
    void copyTo(OutputStream target) throws IOException;
}
