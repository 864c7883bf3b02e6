package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.client.callbacks.ErrorReason;

/**
 * The server's answer to a topic update: the result, which may be an error.
 */
public final class UpdateTopicResponse {

    private final UpdateResult response;

    public UpdateTopicResponse(UpdateResult response) {
        this.response = response;
    }

    public UpdateResult getResponse() {
        return response;
    }

    /**
     * @return the error the result stands for, or null on success
     */
    public ErrorReason getError() {
        return response.getError();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTopicResponse && response == ((UpdateTopicResponse) o).response;
    }

    @Override
    public int hashCode() {
        return response.hashCode();
    }

    @Override
    public String toString() {
        return "UpdateTopicResponse[" + response + "]";
    }
}
