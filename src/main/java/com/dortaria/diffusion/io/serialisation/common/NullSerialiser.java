/*
 * Handles Void values, which take no bytes: reading consumes nothing and always yields null, and
 * writing emits nothing.
 */
package com.dortaria.diffusion.io.serialisation.common;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "void", valueType = Void.class)
public final class NullSerialiser extends AbstractSerialiser<Void> {

    @Override
    public Void readUnchecked(InputStream inputStream) throws IOException {
        // The stream is left untouched, so the next serialiser starts at the same position.
        return null;
    }

    @Override
    public void write(OutputStream outputStream, Void value) throws IOException {
        // Do nothing
    }
}
