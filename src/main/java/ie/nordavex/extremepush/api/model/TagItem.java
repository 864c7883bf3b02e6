package ie.nordavex.extremepush.api.model;

import java.io.Serializable;

/**
 * A tag hit: its time in seconds, its name and an optional value.
 */
public class TagItem implements Serializable {
    public final long timestamp;
    public final String tag;
    public final String value;

    public TagItem(long timestamp, String tag) {
        this(timestamp, tag, null);
    }

    public TagItem(long timestamp, String tag, String value) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.value = value;
    }
}
