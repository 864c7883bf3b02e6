/*
 * Gives the shared unsubscription notification codec the Protocol 14 reason table. The codec
 * writes a topic ID followed by one reason byte, and this table decides which byte stands for each
 * reason.
 */
package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Unsubscription notification serialiser for Protocol 14.
 */
@CommandSerialiser(
    spec = "protocol14-unsubscription-notification",
    valueType = UnsubscriptionNotification.class)
public final class Protocol14UnsubscriptionNotificationSerialiser
extends AbstractUnsubscriptionNotificationSerialiser {
    /**
     * Constructor.
     */
    public Protocol14UnsubscriptionNotificationSerialiser() {
        // Bytes 0 to 5 are each declared with one reason for both directions, e.g. BACK_PRESSURE
        // with 5. STREAM_CHANGE and SUBSCRIPTION_REFRESH are declared unmapped with no byte, and
        // editing this table changes the values on the wire.
        super(new EnumConverter.Builder<Topics.UnsubscribeReason>(Topics.UnsubscribeReason.class)
            .bimap(0, Topics.UnsubscribeReason.REQUESTED)
            .bimap(1, Topics.UnsubscribeReason.CONTROL)
            .bimap(2, Topics.UnsubscribeReason.REMOVAL)
            .bimap(3, Topics.UnsubscribeReason.AUTHORIZATION)
            .bimap(4, Topics.UnsubscribeReason.UNKNOWN_UNSUBSCRIBE_REASON)
            .bimap(5, Topics.UnsubscribeReason.BACK_PRESSURE)
            .unmapped(Topics.UnsubscribeReason.STREAM_CHANGE)
            .unmapped(Topics.UnsubscribeReason.SUBSCRIPTION_REFRESH)
            .build());
    }
}
