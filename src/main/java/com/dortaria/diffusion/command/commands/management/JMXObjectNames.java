package com.dortaria.diffusion.command.commands.management;

import java.util.List;

/**
 * A list of JMX object names.
 */
public final class JMXObjectNames {
    /**
     * The object names.
     */
    private final List<String> objectNames;

    /**
     * Constructor.
     *
     * @param objectNames
     *            the object names.
     */
    public JMXObjectNames(List<String> objectNames) {
        // The list reference is kept as given, so equality, hashing and printing all follow its
        // contents and order.
        this.objectNames = objectNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof JMXObjectNames)) {
            return false;
        }

        JMXObjectNames other = (JMXObjectNames) o;
        // Equal only when both lists hold the same names in the same order.
        return objectNames.equals(other.objectNames);
    }

    /**
     * @return the object names
     */
    public List<String> getObjectNames() {
        return objectNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return objectNames.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return objectNames.toString();
    }
}
