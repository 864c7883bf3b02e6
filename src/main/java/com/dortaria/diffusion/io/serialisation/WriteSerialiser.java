package com.dortaria.diffusion.io.serialisation;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a value to a stream.
 *
 * @param <T> the value type
 */
public interface WriteSerialiser<T> {

    void write(OutputStream outputStream, T value) throws IOException;
}
