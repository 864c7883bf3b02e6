package ie.nordavex.extremepush.api.model;

/**
 * Posted on the Bus when an inbox fetch ends; html is null when there is nothing to show.
 */
public class InboxMessage {
    public final String html;

    public InboxMessage(String html) {
        this.html = html;
    }
}
