/*
 * Encodes and decodes a named topic view specification as two encoded strings: the name, then the
 * specification text. readUnchecked reads them back in that order.
 */
package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "named-topic-view-specification", valueType = NamedTopicViewSpecification.class)
public final class NamedTopicViewSpecificationSerialiser extends AbstractSerialiser<NamedTopicViewSpecification> {

    @Override
    protected NamedTopicViewSpecification readUnchecked(InputStream in) throws IOException {
        // Both fields share one encoding, so only their order tells them apart. Reading the
        // specification first would swap the name and the text without any error.
        final String name = EncodedDataCodec.readString(in);
        final String specification = EncodedDataCodec.readString(in);
        return new NamedTopicViewSpecification(name, specification);
    }

    @Override
    public void write(OutputStream out, NamedTopicViewSpecification value) throws IOException {
        EncodedDataCodec.writeString(out, value.getName());
        EncodedDataCodec.writeString(out, value.getSpecification());
    }
}
