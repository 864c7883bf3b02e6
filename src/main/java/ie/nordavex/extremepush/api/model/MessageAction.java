package ie.nordavex.extremepush.api.model;

import java.io.Serializable;

/**
 * A button on a push notification; a tap opens its deeplink, or the message's when it has none.
 */
public class MessageAction implements Serializable {
    public final String id;
    public final String title;
    public final String deeplink;

    public MessageAction(String id, String title, String deeplink) {
        this.id = id;
        this.title = title;
        this.deeplink = deeplink;
    }
}
