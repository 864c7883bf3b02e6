/*
 * Encodes a ListGlobalPermissionsResult as a collection of permissions, each as one byte produced
 * by a converter in RoleSerialiser, and reads them back into an EnumSet. The two private helpers
 * are passed to the base class collection methods as the per-element reader and writer.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.security.common.RoleSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;

/**
 * Serialiser for {@link ListGlobalPermissionsResult}
 */
@CommandSerialiser(spec="list-global-permissions-result", valueType = ListGlobalPermissionsResult.class)
public final class ListGlobalPermissionsResultSerialiser extends AbstractSerialiser<ListGlobalPermissionsResult> {

    /**
     * Maps one byte to a permission; the mapping belongs to the converter, so read and write must
     * use the same one.
     */
    private static GlobalPermission readPermission(InputStream input) throws IOException {
        return RoleSerialiser.PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER.fromByte(EncodedDataCodec.readByte(input));
    }

    private static void writePermisssion(OutputStream output, GlobalPermission permission) throws IOException {
        EncodedDataCodec.writeByte(output, RoleSerialiser.PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER.toByte(permission));
    }

    @Override
    protected ListGlobalPermissionsResult readUnchecked(InputStream input) throws IOException {
        return new ListGlobalPermissionsResult(
                readCollection(
                    input,
                    s -> EnumSet.noneOf(GlobalPermission.class),
                    ListGlobalPermissionsResultSerialiser::readPermission));
    }

    @Override
    public void write(OutputStream output, ListGlobalPermissionsResult data) throws IOException {
        // Writes in the set's own iteration order, one byte per permission.
        writeCollection(
            output,
            ListGlobalPermissionsResultSerialiser::writePermisssion,
            data.getPermissions());
    }

}
