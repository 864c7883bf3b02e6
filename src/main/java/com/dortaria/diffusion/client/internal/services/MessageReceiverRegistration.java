package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import java.util.List;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's message receivers with the server.
 */
public interface MessageReceiverRegistration {

    CompletableFuture<Registration> registerMessageHandler(String pathPrefix, MessagingControl.MessageHandlerStream handler, List<String> selectorList);

    void registerMessageHandler(String pathPrefix, MessagingControl.MessageHandler handler, List<String> selectorList);
}
