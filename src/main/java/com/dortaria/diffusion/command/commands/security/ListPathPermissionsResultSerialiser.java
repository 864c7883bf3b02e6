/*
 * Encodes a ListPathPermissionsResult as a collection of topic permissions, each as one byte
 * produced by a converter in RoleSerialiser, and reads them back into an EnumSet. The private
 * helpers serve as the per-element reader and writer for the base class collection methods.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.TopicPermission;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.security.common.RoleSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;

/**
 * Serialiser for {@link ListPathPermissionsResult}
 */
@CommandSerialiser(spec="list-path-permissions-result", valueType = ListPathPermissionsResult.class)
public final class ListPathPermissionsResultSerialiser extends AbstractSerialiser<ListPathPermissionsResult> {

    /**
     * Maps one byte to a topic permission; write uses the same converter, so the mapping agrees in
     * both directions.
     */
    private static TopicPermission readPermission(InputStream input) throws IOException {
        return RoleSerialiser.PROTOCOL_14_TOPIC_PERMISSION_CONVERTER.fromByte(EncodedDataCodec.readByte(input));
    }

    private static void writePermission(OutputStream output, TopicPermission permission) throws IOException {
        EncodedDataCodec.writeByte(output, RoleSerialiser.PROTOCOL_14_TOPIC_PERMISSION_CONVERTER.toByte(permission));
    }

    @Override
    protected ListPathPermissionsResult readUnchecked(InputStream input) throws IOException {
        return new ListPathPermissionsResult(
                readCollection(
                    input,
                    s -> EnumSet.noneOf(TopicPermission.class),
                    ListPathPermissionsResultSerialiser::readPermission));
    }

    @Override
    public void write(OutputStream output, ListPathPermissionsResult data) throws IOException {
        // Writes in the set's iteration order, one byte per permission.
        writeCollection(
            output,
            ListPathPermissionsResultSerialiser::writePermission,
            data.getPermissions());
    }

}
