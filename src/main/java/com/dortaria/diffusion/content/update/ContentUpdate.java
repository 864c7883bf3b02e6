package com.dortaria.diffusion.content.update;

import com.dortaria.diffusion.client.content.Content;

import java8.util.Objects;

/**
 * Content update.
 * <p>
 * <b>Note:</b> Instances are immutable, if content is mutable then it's user's
 * responsibility to make it immutable.
 * 
 */
public final class ContentUpdate
    implements Update {

    /**
     * Control message action.
     */
    public enum Action {
        /** update action */
        UPDATE,
        /** replace action */
        REPLACE,
        /** apply action */
        APPLY
    }

    /**
     * Unlike the content, the action is not null-checked. hashCode tolerates a null action through
     * Objects.hash.
     */
    private final Action theAction;
    /**
     * <p>
     * <b>Note:</b> it's user's responsibility to make the content immutable.
     */
    private final Content theContent;

    /**
     * Constructor.
     * 
     * @param action the update action
     * @param content the update content, must not be null
     */
    public ContentUpdate(Action action, Content content) {
        theAction = action;
        // Rejecting null here lets equals use the content without a check. Null content fails with
        // a NullPointerException naming the content.
        theContent = Objects.requireNonNull(content, "content is null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // This also rejects null. The class is final, so instanceof is as strict as a class
        // comparison.
        if (!(other instanceof ContentUpdate)) {
            return false;
        }

        ContentUpdate that = ((ContentUpdate) other);
        // Actions are enum constants, so identity comparison is enough.
        return theAction == that.theAction && theContent.equals(that.theContent);
    }

    /**
     * @return the action
     */
    public Action getAction() {
        return theAction;
    }

    /**
     * The update content.
     * <p>
     * <b>Note:</b> the returned object is not a copy and user should NOT modify
     * the object in any way.
     * 
     * @return Returns a live {@code Content} object.
     */
    public Content getContent() {
        return theContent;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: both use the action and the content.
        return Objects.hash(theAction, theContent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getAction().toString());
        sb.append(" ");
        sb.append(theContent);
        return sb.toString();
    }
}
