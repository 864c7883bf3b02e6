package ie.nordavex.extremepush.api.model;

/**
 * A location the server watches: a circle of radius metres around a point.
 */
public class LocationItem {
    public String id;
    public double latitude;
    public double longitude;
    public float radius;
    public String title;
}
