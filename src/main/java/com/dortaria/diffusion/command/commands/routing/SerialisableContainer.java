package com.dortaria.diffusion.command.commands.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for {@link SerialisableObject} instances, sorted according to their
 * role.
 */
public final class SerialisableContainer {
    /**
     * The registered security stores.
     */
    private final Map<SerialisableKey, SerialisableObject> theSecurityStores;

    /**
     * Registered topic views.
     */
    private final Map<SerialisableKey, SerialisableObject> theTopicViews;

    /**
     * The rest of the registered serialisable objects.
     */
    private final Map<SerialisableKey, SerialisableObject> theOthers;

    /**
     * Constructor
     */
    public SerialisableContainer() {
        // Three maps split by key type. Topic views use a LinkedHashMap, so they come back in
        // insertion order; the other two maps give no order.
        this.theSecurityStores = new HashMap<>(2);
        this.theTopicViews = new LinkedHashMap<>();
        this.theOthers = new HashMap<>();
    }

    /**
     * Constructor
     *
     * @param collection
     *            initial contents of container
     */
    public SerialisableContainer(Collection<SerialisableObject> collection) {
        this();
        // Uses the same routing as put, so a later object with a repeated key replaces an earlier
        // one.
        collection.forEach(object -> storeByType(object));
    }

    /**
     * Stores the object in the map matching the type of its key.
     */
    private void storeByType(final SerialisableObject object) {
        final SerialisableKey key = object.getKey();
        final SerialisableKey.Type type = key.getType();
        // Every type not named here, the metric collector types included, goes to theOthers.
        if (type == SerialisableKey.Type.TOPIC_VIEW) {
            this.theTopicViews.put(key, object);
        } else if (type == SerialisableKey.Type.SECURITY_STORE) {
            this.theSecurityStores.put(key, object);
        } else {
            this.theOthers.put(key, object);
        }
    }

    /**
     * Empties all three maps.
     */
    public void clear() {
        this.theSecurityStores.clear();
        this.theTopicViews.clear();
        this.theOthers.clear();
    }

    /**
     *
     * @return list of all instance in the container
     */
    public List<SerialisableObject> getAll() {

        // Sized to the total so that adding never resizes. The order is security stores, then
        // topic views in insertion order, then the rest. The result is a fresh list, so changing
        // it leaves the container untouched.
        final List<SerialisableObject> all = new ArrayList<>(this.theSecurityStores.size() + this.theTopicViews.size()
                + this.theOthers.size());

        all.addAll(this.theSecurityStores.values());
        all.addAll(this.theTopicViews.values());
        all.addAll(this.theOthers.values());
        return all;
    }

    public List<SerialisableObject> getOthers() {
        // Returns a copy, so callers may change it without affecting the container.
        return new ArrayList<>(this.theOthers.values());
    }

    /**
     * Returns a security store with the given key.
     * @param key Type and name of a security store to return.
     * @return Security store identified by the key, or {@code null} if it does not exist.
     */
    public SerialisableObject getSecurityStore(SerialisableKey key) {
        // Looks only in the security-store map, so a key of any other type returns null.
        return this.theSecurityStores.get(key);
    }

    /**
     *
     * @return list of all the registered topic views
     */
    public List<SerialisableObject> getTopicViews() {
        return new ArrayList<>(this.theTopicViews.values());
    }

    public boolean isEmpty() {
        // True only when all three maps are empty.
        return this.theSecurityStores.isEmpty() && this.theTopicViews.isEmpty() && this.theOthers.isEmpty();
    }

    /**
     * Stores a serialisable object. If an object with the same key already
     * exists in the map, it is replaced and returned.
     *
     * @param object
     * @return the previous object associated with the key or {@code null} if
     *         there was no other object with the same key
     */
    public SerialisableObject put(SerialisableObject object) {
        final SerialisableKey key = object.getKey();
        final SerialisableKey.Type type = key.getType();
        // Must route exactly as storeByType and remove do, or objects land where remove and the
        // getters cannot find them.
        if (type == SerialisableKey.Type.TOPIC_VIEW) {
            return this.theTopicViews.put(key, object);
        } else if (type == SerialisableKey.Type.SECURITY_STORE) {
            return this.theSecurityStores.put(key, object);
        } else {
            return this.theOthers.put(key, object);
        }
    }

    /**
     * Removes the object identified by the key. The type of the key determines
     * which map will be searched.
     *
     * @param key Type and name of the object to remove.
     * @return the object to be removed from this map, or {@code null} if the map does not contain object with the given key.
     */
    public SerialisableObject remove(SerialisableKey key) {
        // The key's type picks the map, so a matching name under the wrong type finds nothing and
        // returns null.
        final SerialisableKey.Type type = key.getType();
        if (type == SerialisableKey.Type.TOPIC_VIEW) {
            return this.theTopicViews.remove(key);
        } else if (type == SerialisableKey.Type.SECURITY_STORE) {
            return this.theSecurityStores.remove(key);
        } else {
            return this.theOthers.remove(key);
        }
    }
}
