/*
 * Encodes and decodes a filtered role-change request as the filter string, followed by two string
 * collections with removals before additions.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * Serialiser of {@link ChangeAuthorisationRolesFilterRequest}: the filter, the roles to remove,
 * then the roles to add.
 */
@CommandSerialiser(spec = "change-authorisation-roles-filter-request", valueType = ChangeAuthorisationRolesFilterRequest.class)
public final class ChangeAuthorisationRolesFilterRequestSerialiser
    extends AbstractSerialiser<ChangeAuthorisationRolesFilterRequest> {

    @Override
    protected ChangeAuthorisationRolesFilterRequest readUnchecked(InputStream in) throws IOException {
        final String filter = EncodedDataCodec.readString(in);
        // Arguments are evaluated left to right, so the first collection read becomes the
        // removals. Each collection is wrapped in a HashSet, so duplicates collapse: roles a, a, b
        // read as the set {a, b}.
        return new ChangeAuthorisationRolesFilterRequest(
            filter,
            new HashSet<>(readStrings(in)),
            new HashSet<>(readStrings(in)));
    }

    @Override
    public void write(OutputStream out, ChangeAuthorisationRolesFilterRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getFilter());
        // Removals are written before additions to match the read order.
        writeStrings(out, value.getRolesToRemove());
        writeStrings(out, value.getRolesToAdd());
    }
}
