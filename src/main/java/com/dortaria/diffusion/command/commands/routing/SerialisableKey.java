package com.dortaria.diffusion.command.commands.routing;

/**
 * Key for serialisable entries.
 */
public final class SerialisableKey {
    /**
     * Type of serialisable entries.
     */
    public enum Type {
        /**
         * A security store
         */
        SECURITY_STORE,
        /**
         * A topic view
         */
        TOPIC_VIEW,
        /**
         * A session metric collector
         */
        SESSION_METRIC_COLLECTOR,
        /**
         * A topic metric collector
         */
        TOPIC_METRIC_COLLECTOR
    }

    /**
     * The type of entry
     */
    private final Type theType;

    /**
     * The name of the entry
     */
    private final String theName;

    /**
     * Constructor
     * @param theType
     * @param theName
     */
    public SerialisableKey(Type theType, String theName) {
        // Neither field is checked. A null name makes equals and hashCode throw, and a null type
        // makes hashCode throw.
        this.theType = theType;
        this.theName = theName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (SerialisableKey.class != obj.getClass()) {
            return false;
        }
        final SerialisableKey other = (SerialisableKey) obj;
        // Type and name must both match, so a topic view and a security store with the same name
        // are different keys.
        return this.theType == other.theType && this.theName.equals(other.theName);
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.theName;
    }

    /**
     * @return the type
     */
    public Type getType() {
        return this.theType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The enum's hashCode is identity based, so key hashes can differ between JVM runs and
        // must not be stored or sent.
        return ((this.theName.hashCode() + 31) * 31) + this.theType.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.theType + "." + this.theName;
    }
}
