/*
 * Holds the request class, response data type and request stream for one request-handler
 * registration. Two instances are equal when their request classes and streams are equal and their
 * response data types are the same object.
 */
package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.datatype.DataType;

public final class RequestStreamParameters<T, R> {
    private final Class<? extends T> requestType;
    private final DataType<? super R> responseDataType;
    /**
     * equals and hashCode dereference all three fields, so each must be non-null.
     */
    private final Messaging.RequestStream<T, R> requestStream;

    public RequestStreamParameters(
            Class<? extends T> requestType,
            DataType<? super R> responseDataType,
            Messaging.RequestStream<T, R> requestStream) {
        this.requestType = requestType;
        this.responseDataType = responseDataType;
        this.requestStream = requestStream;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RequestStreamParameters<?, ?>)) {
            return false;
        }

        final RequestStreamParameters<?, ?> other = (RequestStreamParameters<?, ?>) obj;

        // The data type is compared by reference, not with equals.
        return requestType.equals(other.requestType) &&
                responseDataType == other.responseDataType &&
                requestStream.equals(other.requestStream);
    }

    public Messaging.RequestStream<T, R> getRequestStream() {
        return requestStream;
    }

    public Class<? extends T> getRequestType() {
        return requestType;
    }

    public DataType<? super R> getResponseDataType() {
        return responseDataType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the three hashes with multiplier 31, so the same values in a different field
        // order give a different hash.
        int result = requestType.hashCode();
        result = prime * result + responseDataType.hashCode();
        result = prime * result + requestStream.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s[%s, %s, %s]", RequestStreamParameters.class.getSimpleName(),
            requestType, responseDataType, requestStream);
    }
}
