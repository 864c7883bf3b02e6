package com.dortaria.diffusion.v4.adapters;

import com.dortaria.diffusion.message.ParseMessageException;
import com.dortaria.diffusion.message.Sender;
import com.dortaria.diffusion.message.ServiceMessage;

/**
 * Handles the service messages (requests, responses and errors) that a session receives.
 *
 * @param <E> the session type
 */
public interface ServiceMessageHandler<E> {

    /**
     * @param sender sends any reply
     */
    void handleServiceMessage(E session, Sender sender, ServiceMessage serviceMessage) throws ParseMessageException;
}
