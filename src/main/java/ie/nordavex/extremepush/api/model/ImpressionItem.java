package ie.nordavex.extremepush.api.model;

import java.io.Serializable;

/**
 * An impression: its time in seconds, its name and an optional value.
 */
public class ImpressionItem implements Serializable {
    public final long timestamp;
    public final String impression;
    public final String value;

    public ImpressionItem(long timestamp, String impression) {
        this(timestamp, impression, null);
    }

    public ImpressionItem(long timestamp, String impression, String value) {
        this.timestamp = timestamp;
        this.impression = impression;
        this.value = value;
    }
}
