package com.dortaria.diffusion.io.serialisation;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a value from a stream.
 *
 * @param <T> the value type
 */
public interface ReadSerialiser<T> {

    T read(InputStream inputStream) throws IOException;
}
