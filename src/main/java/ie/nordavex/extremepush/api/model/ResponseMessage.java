/*
 * Holds a server reply's code, text and list of push messages; of these, only the messages are
 * read back, through getMessages.
 */
package ie.nordavex.extremepush.api.model;

import java.util.List;

/**
 * A server reply that carries pushes.
 */
public class ResponseMessage {
    private final String code;
    private final String message;
    private final List<Message> messages;

    public ResponseMessage(String code, String message, List<Message> messages) {
        this.code = code;
        this.message = message;
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
