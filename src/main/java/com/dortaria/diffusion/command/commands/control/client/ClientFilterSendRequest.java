package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;

/**
 * A message to send to each session that a filter selects.
 */
public final class ClientFilterSendRequest {

    private final String filter;
    private final String path;
    private final Content content;
    private final SendOptions sendOptions;

    /**
     * Constructor.
     *
     * @param filter the session filter
     * @param path the path to send on
     * @param content the message
     * @param sendOptions the message's options
     */
    public ClientFilterSendRequest(String filter, String path, Content content, SendOptions sendOptions) {
        this.filter = filter;
        this.path = path;
        this.content = content;
        this.sendOptions = sendOptions;
    }

    /**
     * @return the session filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * @return the path to send on
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the message
     */
    public Content getContent() {
        return content;
    }

    /**
     * @return the message's options
     */
    public SendOptions getSendOptions() {
        return sendOptions;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClientFilterSendRequest)) {
            return false;
        }
        final ClientFilterSendRequest other = (ClientFilterSendRequest) obj;
        return filter.equals(other.filter)
            && path.equals(other.path)
            && content.equals(other.content)
            && sendOptions.equals(other.sendOptions);
    }

    @Override
    public int hashCode() {
        return ((filter.hashCode() * 31 + path.hashCode()) * 31 + content.hashCode()) * 31 + sendOptions.hashCode();
    }

    @Override
    public String toString() {
        return "ClientFilterSendRequest[" + filter + ", " + path + ", " + content + "]";
    }
}
