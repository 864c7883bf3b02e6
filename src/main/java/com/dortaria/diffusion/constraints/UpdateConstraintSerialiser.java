/*
 * Converts update constraints to and from bytes as a one-byte type id followed by the body written
 * by a per-type serialiser. The constructor fills two maps with the same seven pairs (ids 0 to 6):
 * one from id to serialiser, used when reading, and one from concrete class to id, used when
 * writing. For example, a NoValue is written as byte 3 followed by whatever NoValueSerialiser
 * writes. An id or class with no entry raises an IOException.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.WriteSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialiser for {@link UpdateConstraint}.
 */
@CommandSerialiser(
    spec = "update-constraint",
    valueType = UpdateConstraint.class)
public final class UpdateConstraintSerialiser extends AbstractSerialiser<UpdateConstraint> {

    /**
     * The two maps must stay in step: every class id must also be a key here, or write would fetch
     * a null serialiser.
     */
    private final Map<Byte, Serialiser<? extends UpdateConstraint>> idToSerialiser = new HashMap<>();
    private final Map<Class<?>, Byte> classToId = new HashMap<>();

    /**
     * Constructor.
     */
    public UpdateConstraintSerialiser(DataTypes dataTypes) {
        Serialiser<Unconstrained> unconstrained = new UnconstrainedSerialiser();
        idToSerialiser.put((byte) 0, unconstrained);
        classToId.put(Unconstrained.class, (byte) 0);

        // Passing this lets a conjunction encode and decode its nested constraints through the
        // same id table, so nesting works to any depth.
        Serialiser<Conjunction> conjunction = new ConjunctionSerialiser(this);
        idToSerialiser.put((byte) 1, conjunction);
        classToId.put(Conjunction.class, (byte) 1);

        Serialiser<BinaryValue> binaryValue = new BinaryValueSerialiser();
        idToSerialiser.put((byte) 2, binaryValue);
        classToId.put(BinaryValue.class, (byte) 2);

        Serialiser<NoValue> novalue = new NoValueSerialiser();
        idToSerialiser.put((byte) 3, novalue);
        classToId.put(NoValue.class, (byte) 3);

        Serialiser<Locked> locked = new LockedSerialiser();
        idToSerialiser.put((byte) 4, locked);
        classToId.put(Locked.class, (byte) 4);

        Serialiser<NoTopic> notopic = new NoTopicSerialiser();
        idToSerialiser.put((byte) 5, notopic);
        classToId.put(NoTopic.class, (byte) 5);

        // This serialiser is declared for the PartialJSON interface, but writes are matched only
        // on the PartialJSONImpl class.
        Serialiser<UpdateConstraint.PartialJSON> partialJSON = new PartialJSONImplSerialiser(dataTypes);
        idToSerialiser.put((byte) 6, partialJSON);
        classToId.put(PartialJSONImpl.class, (byte) 6);
    }

    @Override
    protected UpdateConstraint readUnchecked(InputStream inputStream) throws IOException {
        // The id byte must come first because it alone decides which serialiser reads the rest of
        // the stream.
        byte id = EncodedDataCodec.readByte(inputStream);
        ReadSerialiser<? extends UpdateConstraint> serialiser = idToSerialiser.get(id);
        if (serialiser == null) {
            throw new IOException("Unknown constraint type");
        }

        return serialiser.read(inputStream);
    }

    @Override
    public void write(OutputStream outputStream, UpdateConstraint updateConstraint) throws IOException {
        // The lookup uses the exact runtime class, so a subclass of a mapped type has no entry and
        // is rejected.
        Byte id = classToId.get(updateConstraint.getClass());
        if (id == null) {
            throw new IOException("Unknown constraint type");
        }

        // This cast is sound only because the id was found by this object's own class, so the
        // serialiser stored under it handles that class.
        @SuppressWarnings("unchecked")
        Serialiser<UpdateConstraint> serialiser = (Serialiser<UpdateConstraint>) idToSerialiser.get(id);

        // The id is written before the body, in the order readUnchecked expects.
        EncodedDataCodec.writeByte(outputStream, id);
        serialiser.write(outputStream, updateConstraint);
    }
}
