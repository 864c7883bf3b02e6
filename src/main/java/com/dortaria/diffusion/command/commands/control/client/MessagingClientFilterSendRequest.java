/*
 * Holds one outgoing filtered request: a conversation id, a filter expression, a path, the data
 * type of the payload and the payload bytes. Fields are set once in the constructor and feed
 * equals, hashCode and toString, all of which dereference every field, so each must be non-null
 * for those methods to work.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * A messaging client request with a filter.
 * <p>
 * This class represents an outgoing filtered message for a particular target expression.
 *
 *
 */
public final class MessagingClientFilterSendRequest {
    private final ConversationId cid;
    private final String filter;
    private final String path;
    private final DataType<?> requestDataType;
    private final IBytes request;


    /**
     * Constructor.
     *
     * @param cid conversation id
     * @param filter filter to tag the request with
     * @param path path selector
     * @param type data type
     * @param data the request to the target
     */
    public MessagingClientFilterSendRequest(ConversationId cid, String filter, String path, DataType<?> type, IBytes data) {
        // References are stored as given with no checks or copies made here.
        this.cid = cid;
        this.filter = filter;
        this.path = path;
        this.requestDataType = type;
        this.request = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MessagingClientFilterSendRequest)) {
            return false;
        }

        MessagingClientFilterSendRequest other = (MessagingClientFilterSendRequest) obj;

        // The data type is compared by identity while the other fields use equals, so two requests
        // match only if they share the same DataType instance.
        return cid.equals(other.cid)
                && filter.equals(other.filter)
                && path.equals(other.path)
                && requestDataType == other.requestDataType
                && request.equals(other.request);
    }

    public ConversationId getConversationId() {
        return cid;
    }

    public DataType<?> getDataType() {
        return requestDataType;
    }

    public String getFilter() {
        return filter;
    }

    public String getPath() {
        return path;
    }

    public IBytes getRequest() {
        return request;
    }

    @Override
    public int hashCode() {
        int result = cid.hashCode();
        result = 31 * result + filter.hashCode();
        result = 31 * result + path.hashCode();
        // Identity-equal data types have the same hash, so including it keeps hashCode consistent
        // with equals.
        result = 31 * result + requestDataType.hashCode();
        result = 31 * result + request.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Shows the data type by getTypeName rather than its own toString.
        return String.format(
                "%s[%s, %s, %s, %s, %s]",
                MessagingClientFilterSendRequest.class.getSimpleName(),
                cid,
                filter,
                path,
                requestDataType.getTypeName(),
                request);
    }
}
