/*
 * Holds the service ID and control group from the base parameters class plus a topic path, and
 * includes that path in equality, hashing and the detail string.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.control.ControlGroup;

/**
 * Parameters passed when a {@link ControlServer} requests registration a topic
 * as a control service.
 *
 */
public final class TopicControlRegistrationParameters extends ControlRegistrationParameters {

    private final String path;

    public TopicControlRegistrationParameters(
            ServiceDefinition<?, ?> definition,
            ControlGroup group,
            String path) {
        // The public constructor takes the ID from a service definition, while the package-level
        // one lets the serialiser rebuild an instance from a decoded ID.
        this(definition.getID(), group, path);
    }

    TopicControlRegistrationParameters(int serviceID, ControlGroup group, String path) {
        super(serviceID, group);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        final TopicControlRegistrationParameters other = (TopicControlRegistrationParameters) obj;
        // The path is dereferenced here and in hashCode, so a null path makes these methods throw
        // NullPointerException.
        return path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // The usual multiply-by-31 step folds the path hash into the inherited hash, so equal
        // objects hash alike.
        return 31 * super.hashCode() + path.hashCode();
    }

    @Override
    public String toStringDetails() {
        return super.toStringDetails() + ", " + path;
    }
}
