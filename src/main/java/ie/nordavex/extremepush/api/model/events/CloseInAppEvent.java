package ie.nordavex.extremepush.api.model.events;

/**
 * Posted on the Bus when an in-app message is closed.
 */
public class CloseInAppEvent {
}
