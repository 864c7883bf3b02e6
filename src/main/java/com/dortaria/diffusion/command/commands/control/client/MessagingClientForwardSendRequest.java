/*
 * Immutable value for a messaging request forwarded on behalf of a session: the session id, the
 * path, the request's data type, its bytes and a map of that session's properties, plus a
 * conversation id kept by AbstractContextInjectable. The public constructor leaves the
 * conversation id null, and the package-private one supplies it.
 * MessagingClientForwardSendRequestSerialiser uses the package-private constructor when reading.
 * equals and hashCode combine the superclass result with every field.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Map;

/**
 * A forwarded messaging send request, carrying the sending session's id and properties.
 *
 */
public final class MessagingClientForwardSendRequest extends AbstractContextInjectable {
    private final InternalSessionId sessionId;
    private final String path;
    private final DataType<?> requestDataType;
    private final IBytes request;
    private final Map<String, String> sessionProperties;

    /**
     * Constructor.
     *
     * @param sessionId
     * @param path
     * @param requestDataType
     * @param request
     * @param sessionProperties
     */
    public MessagingClientForwardSendRequest(InternalSessionId sessionId, String path, DataType<?> requestDataType,
        IBytes request, Map<String, String> sessionProperties) {
        // Delegates with a null conversation id.
        this(sessionId, path, requestDataType, request, sessionProperties, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // The cast is reached only after super.equals has accepted obj, and it depends on that
        // check having ruled out objects of other types.
        final MessagingClientForwardSendRequest other = (MessagingClientForwardSendRequest) obj;
        // The data type is compared by identity, so two requests with equal bytes but different
        // DataType instances are unequal. Every field is dereferenced here, so none may be null.
        return sessionId.equals(other.sessionId)
            && path.equals(other.path) && requestDataType == other.requestDataType
            && request.equals(other.request) && sessionProperties.equals(other.sessionProperties);
    }

    public DataType<?> getDataType() {
        return requestDataType;
    }

    public String getPath() {
        return path;
    }

    public IBytes getRequest() {
        return request;
    }

    public InternalSessionId getSessionId() {
        return sessionId;
    }

    public Map<String, String> getSessionProperties() {
        return sessionProperties;
    }

    @Override
    public int hashCode() {
        // Folds each field into the superclass hash with the multiplier 31, in the same field
        // order that equals compares them.
        int result = super.hashCode();
        result = 31 * result + sessionId.hashCode();
        result = 31 * result + path.hashCode();
        result = 31 * result + requestDataType.hashCode();
        result = 31 * result + request.hashCode();
        result = 31 * result + sessionProperties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints the type name rather than the DataType itself, and lists the session properties
        // before the request bytes, which differs from the field order.
        return String.format(
            "%s[%s, %s, %s, %s, %s]",
            MessagingClientForwardSendRequest.class.getName(),
            sessionId,
            path,
            requestDataType.getTypeName(),
            sessionProperties,
            request);
    }

    /**
     * Constructor.
     *
     * @param sessionId
     * @param path
     * @param requestDataType
     * @param request
     * @param sessionProperties
     * @param conversationId
     */
    MessagingClientForwardSendRequest(InternalSessionId sessionId, String path, DataType<?> requestDataType,
        IBytes request, Map<String, String> sessionProperties, ConversationId conversationId) {
        // The conversation id, null when reached from the public constructor, is held by the
        // superclass.
        super(conversationId);
        this.sessionId = sessionId;
        this.path = path;
        this.requestDataType = requestDataType;
        this.request = request;
        this.sessionProperties = sessionProperties;
    }
}
