package com.dortaria.diffusion.command.commands.send;

import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * A class that represents the parameters of a messaging request.
 *
 */
public final class MessagingSendRequest {

    /**
     * The destination of the message. Should have at least one registered
     * handler to be received.
     */
    private final String path;

    /**
     * The DataType of the request message.
     */
    private final DataType<?> requestDataType;

    /**
     * The request message.
     */
    private final IBytes request;

    /**
     * Constructor.
     *
     * @param path message path
     * @param requestDataType type of request data
     * @param request request data
     */
    public MessagingSendRequest(
            String path,
            DataType<?> requestDataType,
            IBytes request) {
        this.path = path;
        this.requestDataType = requestDataType;
        this.request = request;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof MessagingSendRequest)) {
            return false;
        }

        MessagingSendRequest that = (MessagingSendRequest) other;
        // Data types are compared by identity, so two requests match only when they hold the same
        // DataType instance. All three fields must be non-null here, or this throws
        // NullPointerException.
        return this.path.equals(that.path)
                && this.requestDataType == that.requestDataType
                && this.request.equals(that.request);
    }

    /**
     * @return the DataType of the request message
     */
    public DataType<?> getDataType() {
        return requestDataType;
    }

    /**
     * @return the message path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the request data
     */
    public IBytes getRequest() {
        return request;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since identical data types give the same hash. Throws
        // NullPointerException if any field is null.
        int result = path.hashCode();
        result = 31 * result + requestDataType.hashCode();
        result = 31 * result + request.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Shows the data type by its type name, not the DataType object itself.
        return String.format(
                "%s[%s, %s, %s]",
                MessagingSendRequest.class.getSimpleName(),
                path,
                requestDataType.getTypeName(),
                request);
    }
}
