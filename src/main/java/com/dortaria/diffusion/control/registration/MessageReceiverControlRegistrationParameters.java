package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.control.ControlGroup;

import java.util.Collections;
import java.util.List;

import java8.util.Objects;

/**
 * Holds the parameters used to register a message receiver as provided by a
 * control client.
 * 
 */
@SuppressWarnings("javadoc")
public final class MessageReceiverControlRegistrationParameters
    extends
    ControlRegistrationParameters {

    private final String theTopicPath;
    private final List<String> thePropertyKeys;

    /**
     * Primary constructor used by a control client when registering a message
     * receiver.
     * 
     * @param serviceDefinition used by this control client.
     * @param controlGroup for this client
     * @param topicPath the topic path messages to which we wish to
     *          intercept.
     * @param propertyKeys the property keys for which we want to provide
     *          replies.
     */
    public MessageReceiverControlRegistrationParameters(
        ServiceDefinition<?, ?> serviceDefinition,
        ControlGroup controlGroup,
        String topicPath,
        List<String> propertyKeys) {
        this(serviceDefinition.getID(), controlGroup,
            topicPath, propertyKeys);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        MessageReceiverControlRegistrationParameters that = (MessageReceiverControlRegistrationParameters) other;
        if (!theTopicPath.equals(that.theTopicPath)) {
            return false;
        }
        // List equality depends on order, so the same keys in a different order make the
        // parameters unequal.
        if (!thePropertyKeys.equals(that.thePropertyKeys)) {
            return false;
        }

        return true;
    }

    /**
     * @return the propertyKeys
     *         <p>
     *         Note: The returned collection can NOT be changed by clients.
     */
    public List<String> getPropertyKeys() {
        // This is a read-only view over the list stored by the constructor, not a copy. Changes
        // made through the caller's original list still show through.
        return Collections.unmodifiableList(thePropertyKeys);
    }

    /**
     * @return the theTopicPath
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    @Override
    public int hashCode() {
        // The service id and group are left out of the hash. This still agrees with equals, since
        // equal objects share the topic path and property keys.
        return Objects.hash(theTopicPath, thePropertyKeys);
    }

    @Override
    public String toStringDetails() {
        return String.format(
            "%s, %s, %s",
            super.toStringDetails(),
            theTopicPath,
            thePropertyKeys);
    }

    /**
     * @param serviceId
     * @param controlGroup
     * @param theTopicPath
     * @param thePropertyKeys
     */
    MessageReceiverControlRegistrationParameters(
        int serviceId,
        ControlGroup controlGroup,
        String theTopicPath,
        List<String> thePropertyKeys) {
        super(serviceId, controlGroup);

        this.theTopicPath = theTopicPath;
        // Stored as passed, with no copy and no null check. equals needs a non-null topic path and
        // list.
        this.thePropertyKeys = thePropertyKeys;
    }
}
