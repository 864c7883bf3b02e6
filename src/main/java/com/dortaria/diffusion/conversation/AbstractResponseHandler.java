package com.dortaria.diffusion.conversation;

/**
 * A response handler for responses of one type; a response of another type discards the
 * conversation.
 *
 * @param <T> the response type
 */
public abstract class AbstractResponseHandler<T> implements ResponseHandler {

    private final Class<?> responseType;

    protected AbstractResponseHandler(Class<?> responseType) {
        this.responseType = responseType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean onResponse(ConversationId conversationId, Object response) {
        if (response != null && !responseType.isInstance(response)) {
            onDiscard(
                conversationId,
                new ClassCastException("Unexpected response " + response.getClass().getName() +
                    ", expected " + responseType.getName()));
            return true;
        }
        return onTypedResponse(conversationId, (T) response);
    }

    /**
     * @return true if this was the last response of the conversation
     */
    protected abstract boolean onTypedResponse(ConversationId conversationId, T response);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + responseType.getSimpleName() + "]";
    }
}
