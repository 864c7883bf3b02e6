package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.features.Topics;

/**
 * A message sent to notify the client of an unsubscription.
 */
public final class UnsubscriptionNotification {
    private final int theTopicId;
    private final Topics.UnsubscribeReason theReason;

    /**
     * The constructor.
     *
     * @param topicId the topic ID
     * @param reason the reason for unsubscription
     */
    public UnsubscriptionNotification(int topicId, Topics.UnsubscribeReason reason) {
        theTopicId = topicId;
        theReason = reason;
    }

    /**
     * Determines if the unsubscription notification is the same as another.
     *
     * @return true if the topic ID and reason are equal
     */
    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (this == object) {
            isEqual = true;
        } else if (object != null) {
            Class<?> otherClass = object.getClass();
            if (UnsubscriptionNotification.class == otherClass) {
                UnsubscriptionNotification classType = (UnsubscriptionNotification) object;
                // The reason is compared by identity, which suffices for enum constants.
                isEqual = theTopicId == classType.theTopicId &&
                          theReason == classType.theReason;
            }
        }
        return isEqual;
    }

    /**
     * Gets the reason for unsubscription.
     *
     * @return the reason
     */
    public Topics.UnsubscribeReason getReason() {
        return theReason;
    }

    /**
     * Gets the ID of the topic to which the unsubscription was applied.
     *
     * @return the topic ID
     */
    public int getTopicId() {
        return theTopicId;
    }

    @Override
    public int hashCode() {
        final int PRIME_A = 31;
        // Hash = (reasonHash + 31) * 31 + topicId. For topic 7: (h + 31) * 31 + 7. An enum's hash
        // comes from Object, so it can differ between JVM runs and must not be stored or sent.
        int hashCode = theReason.hashCode() + PRIME_A;
        hashCode = hashCode * PRIME_A + theTopicId;
        return hashCode;
    }

    @Override
    public String toString() {
        // Produces, for example, "UnsubscriptionNotification : 7 REQUESTED".
        return new StringBuilder(UnsubscriptionNotification.class.getSimpleName())
            .append(" : ").append(theTopicId).append(' ').append(theReason)
            .toString();
    }
}
