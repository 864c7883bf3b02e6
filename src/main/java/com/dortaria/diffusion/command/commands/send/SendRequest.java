package com.dortaria.diffusion.command.commands.send;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;

/**
 * Encapsulates the data sent to the diffusion server when a 'send' request is
 * made.
 *
 */
public final class SendRequest {

    private final String messagePath;
    private final Content content;

    private final SendOptions options;

    /**
     * Constructor.
     *
     * @param messagePath path to which to send
     * @param content of the message.
     * @param options of the send.
     */
    public SendRequest(String messagePath, Content content, SendOptions options) {
        this.messagePath = messagePath;
        this.content = content;
        this.options = options;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Requires the exact class, not a subclass. Fields must be non-null, or this throws
        // NullPointerException.
        if ((object == null) || !SendRequest.class.equals(object.getClass())) {
            return false;
        }

        SendRequest request = (SendRequest) object;
        return this.messagePath.equals(request.messagePath)
                && this.content.equals(request.content)
                && this.options.equals(request.options);
    }

    /**
     * @return the content
     */
    public Content getContent() {
        return content;
    }

    /**
     * @return the messagePath
     */
    public String getMessagePath() {
        return messagePath;
    }

    /**
     * @return the options
     */
    public SendOptions getSendOptions() {
        return options;
    }

    @Override
    public int hashCode() {
        // Field hashes are added, not chained, so swapping the content and options hashes gives
        // the same result. Any null field throws NullPointerException.
        int result = messagePath.hashCode();
        result += 31 * content.hashCode();
        result += 31 * options.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // Content is left out of the string; only the path and options are shown.
        return String.format("%s(%s, %s)",
                SendRequest.class.getSimpleName(),
                messagePath,
                options);
    }
}
