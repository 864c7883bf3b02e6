/*
 * Immutable value pairing a messaging send request (path, data type and request bytes) with the id
 * of the session that sent it. asMessagingSendRequest strips the session id to give the plain
 * MessagingSendRequest. equals, hashCode and toString cover all four fields.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * A messaging send request together with the id of the sending session.
 *
 */
public final class MessagingClientSendRequest {
    private final InternalSessionId session;
    private final String path;
    private final DataType<?> requestDataType;
    private final IBytes request;

    /**
     * Constructor.
     *
     * @param session
     * @param path
     * @param requestDataType
     * @param request
     */
    public MessagingClientSendRequest(
        InternalSessionId session,
        String path,
        DataType<?> requestDataType,
        IBytes request) {
        this.session = session;
        this.path = path;
        this.requestDataType = requestDataType;
        this.request = request;
    }

    /**
     * As a messaging send request (ie without the session id).
     *
     * @return {@link MessagingSendRequest}
     */
    public MessagingSendRequest asMessagingSendRequest() {
        // Builds a new MessagingSendRequest on each call from the same path, type and bytes, and
        // the session id is dropped.
        return new MessagingSendRequest(path, requestDataType, request);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MessagingClientSendRequest)) {
            return false;
        }

        MessagingClientSendRequest other = (MessagingClientSendRequest) obj;
        // Data types are compared by reference, so equality needs the same DataType instance and
        // not merely an equal one. Every field is dereferenced, so none may be null.
        return session.equals(other.session)
            && path.equals(other.path) && requestDataType == other.requestDataType
            && request.equals(other.request);
    }

    public String getPath() {
        return path;
    }

    public IBytes getRequest() {
        return request;
    }

    public DataType<?> getRequestDataType() {
        return requestDataType;
    }

    public InternalSessionId getSessionId() {
        return session;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with the multiplier 31, in the same order that equals
        // compares them.
        int result = session.hashCode();
        result = 31 * result + path.hashCode();
        result = 31 * result + requestDataType.hashCode();
        result = 31 * result + request.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Uses the simple class name and the DataType's own string form, not its type name.
        return String.format(
            "%s[%s, %s, %s, %s]",
            MessagingClientSendRequest.class.getSimpleName(),
            session,
            path,
            requestDataType,
            request);
    }
}
