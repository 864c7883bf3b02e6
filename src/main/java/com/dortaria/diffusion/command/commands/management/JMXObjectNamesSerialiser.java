/*
 * Converts a JMXObjectNames to and from a stream as its list of name strings, under the
 * "jmx-object-names" command spec; the string-list helpers it calls come from AbstractSerialiser.
 */
package com.dortaria.diffusion.command.commands.management;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * {@link Serialiser} for {@link JMXObjectNames}.
 */
@CommandSerialiser(spec = "jmx-object-names", valueType = JMXObjectNames.class)
public final class JMXObjectNamesSerialiser
extends
AbstractSerialiser<JMXObjectNames> {

    @Override
    protected JMXObjectNames readUnchecked(InputStream stream)
    throws IOException {

        // The list returned by readStrings is stored by reference in the new value, not copied.
        final List < String > responses = readStrings(stream);
        return new JMXObjectNames(responses);
    }

    @Override
    public void write(OutputStream stream, JMXObjectNames value)
    throws IOException {

        writeStrings(stream, value.getObjectNames());
    }
}
