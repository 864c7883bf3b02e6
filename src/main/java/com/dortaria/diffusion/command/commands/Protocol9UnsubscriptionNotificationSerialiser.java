/*
 * Gives the shared unsubscription notification codec the Protocol 9 reason table. It lies between
 * the Protocol 5 and Protocol 14 tables in how many reasons keep their own byte.
 */
package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Unsubscription notification serialiser for Protocol 9.
 */
@CommandSerialiser(
    spec = "protocol9-unsubscription-notification",
    valueType = UnsubscriptionNotification.class)
public final class Protocol9UnsubscriptionNotificationSerialiser
extends AbstractUnsubscriptionNotificationSerialiser {
    /**
     * Constructor.
     */
    public Protocol9UnsubscriptionNotificationSerialiser() {
        // Bytes 0 to 3 are paired both ways, so AUTHORIZATION keeps byte 3 here, unlike Protocol
        // 5. BACK_PRESSURE is declared to write as byte 1, so it reads back as CONTROL, and three
        // reasons are declared unmapped.
        super(new EnumConverter.Builder<Topics.UnsubscribeReason>(Topics.UnsubscribeReason.class)
            .bimap(0, Topics.UnsubscribeReason.REQUESTED)
            .bimap(1, Topics.UnsubscribeReason.CONTROL)
            .bimap(2, Topics.UnsubscribeReason.REMOVAL)
            .bimap(3, Topics.UnsubscribeReason.AUTHORIZATION)
            .map(Topics.UnsubscribeReason.BACK_PRESSURE, 1)
            .unmapped(Topics.UnsubscribeReason.STREAM_CHANGE)
            .unmapped(Topics.UnsubscribeReason.SUBSCRIPTION_REFRESH)
            .unmapped(Topics.UnsubscribeReason.UNKNOWN_UNSUBSCRIBE_REASON)
            .build());
    }
}
