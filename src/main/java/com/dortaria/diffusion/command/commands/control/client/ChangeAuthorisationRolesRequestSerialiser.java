/*
 * Adds the two role sets after the session id, which the superclass writes and reads before
 * calling completeWrite and completeRead.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * Serialiser of {@link ChangeAuthorisationRolesRequest}: the session id, the roles to remove,
 * then the roles to add.
 */
@CommandSerialiser(spec = "change-authorisation-roles-request", valueType = ChangeAuthorisationRolesRequest.class)
public final class ChangeAuthorisationRolesRequestSerialiser
    extends AbstractSessionIdRequestSerialiser<ChangeAuthorisationRolesRequest> {

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the serialiser of session ids
     */
    public ChangeAuthorisationRolesRequestSerialiser(SessionIdSerialiser sessionIdSerialiser) {
        // The superclass keeps the id serialiser and uses it on both read and write.
        super(sessionIdSerialiser);
    }

    /**
     * Called after the id has been read, so the stream is positioned at the removals.
     */
    @Override
    protected ChangeAuthorisationRolesRequest completeRead(InputStream stream, InternalSessionId id)
        throws IOException {
        // Left-to-right argument evaluation reads the removals first, then the additions, and each
        // HashSet drops duplicate role names.
        return new ChangeAuthorisationRolesRequest(
            id,
            new HashSet<>(readStrings(stream)),
            new HashSet<>(readStrings(stream)));
    }

    @Override
    protected void completeWrite(OutputStream stream, ChangeAuthorisationRolesRequest request) throws IOException {
        // Must mirror completeRead: removals, then additions.
        writeStrings(stream, request.getRolesToRemove());
        writeStrings(stream, request.getRolesToAdd());
    }
}
