/*
 * Gives the shared unsubscription notification codec the Protocol 5 reason table, which has fewer
 * reasons than later protocols. Newer reasons are therefore folded onto older byte values.
 */
package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Unsubscription notification serialiser for Protocol 5.
 */
@CommandSerialiser(
    spec = "protocol5-unsubscription-notification",
    valueType = UnsubscriptionNotification.class)
public final class Protocol5UnsubscriptionNotificationSerialiser
extends AbstractUnsubscriptionNotificationSerialiser {
    public Protocol5UnsubscriptionNotificationSerialiser() {
        // Only bytes 0 to 2 are paired both ways. Byte 3 is declared to read as CONTROL, and
        // AUTHORIZATION and BACK_PRESSURE are declared to write as byte 1, so either reason read
        // back comes out as CONTROL. Three reasons, including UNKNOWN_UNSUBSCRIBE_REASON, are
        // declared unmapped.
        super(new EnumConverter.Builder<Topics.UnsubscribeReason>(Topics.UnsubscribeReason.class)
            .bimap(0, Topics.UnsubscribeReason.REQUESTED)
            .bimap(1, Topics.UnsubscribeReason.CONTROL)
            .bimap(2, Topics.UnsubscribeReason.REMOVAL)
            .map(3, Topics.UnsubscribeReason.CONTROL)
            .map(Topics.UnsubscribeReason.AUTHORIZATION, 1)
            .map(Topics.UnsubscribeReason.BACK_PRESSURE, 1)
            .unmapped(Topics.UnsubscribeReason.STREAM_CHANGE)
            .unmapped(Topics.UnsubscribeReason.SUBSCRIPTION_REFRESH)
            .unmapped(Topics.UnsubscribeReason.UNKNOWN_UNSUBSCRIBE_REASON)
            .build());
    }
}
