/*
 * Immutable value holding the bytes of a messaging response together with the DataType they are
 * encoded in, compared and hashed on both.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * A messaging response and its data type.
 *
 */
public final class MessagingResponse {
    private final DataType<?> responseDataType;
    private final IBytes response;

    /**
     * Constructor.
     *
     * @param responseDataType
     * @param response
     */
    public MessagingResponse(DataType<?> responseDataType, IBytes response) {
        this.responseDataType = responseDataType;
        this.response = response;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MessagingResponse)) {
            return false;
        }

        MessagingResponse other = (MessagingResponse) obj;
        // The data type is compared by identity and the response bytes with equals. Both fields
        // are dereferenced in equals and hashCode, so neither may be null.
        return responseDataType == other.responseDataType
            && response.equals(other.response);
    }

    public DataType<?> getDataType() {
        return responseDataType;
    }

    public IBytes getResponse() {
        return response;
    }

    @Override
    public int hashCode() {
        int result = responseDataType.hashCode();
        result = 31 * result + response.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Shows the type name rather than the DataType object.
        return String.format(
            "%s[%s, %s]",
            MessagingResponse.class.getSimpleName(),
            responseDataType.getTypeName(),
            response);
    }
}
