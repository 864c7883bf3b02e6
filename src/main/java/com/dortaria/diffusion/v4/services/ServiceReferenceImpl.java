/*
 * Sends the commands of one service to the server and delivers each reply to a callback or a
 * future. Each command opens a new conversation on the session. Once the conversation has its id,
 * a request carrying the service id, that conversation id and the serialised command goes out
 * through the sender. The conversation's response handler decodes the reply with the response
 * serialiser. A discarded conversation fails the callback with its cause. The future form of
 * sendCommand only adapts the callback form.
 */
package com.dortaria.diffusion.v4.services;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ResponseHandler;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;
import com.dortaria.diffusion.io.serialisation.WriteSerialiser;
import com.dortaria.diffusion.message.Sender;
import com.dortaria.diffusion.message.ServiceMessage;

import java.io.IOException;
import java.io.InputStream;

import java8.util.concurrent.CompletableFuture;

/**
 * Sends a service's commands to the server, each in a conversation of its own, and reads the
 * response with the service's response serialiser.
 */
public final class ServiceReferenceImpl<C, R> implements ServiceReference<C, R> {

    private final ServiceDefinition<C, R> definition;
    private final WriteSerialiser<C> commandSerialiser;
    private final ReadSerialiser<R> responseSerialiser;
    private final InternalSession session;
    private final Sender sender;

    public ServiceReferenceImpl(
            ServiceDefinition<C, R> definition,
            WriteSerialiser<C> commandSerialiser,
            ReadSerialiser<R> responseSerialiser,
            InternalSession session,
            Sender sender) {
        this.definition = definition;
        this.commandSerialiser = commandSerialiser;
        this.responseSerialiser = responseSerialiser;
        this.session = session;
        this.sender = sender;
    }

    @Override
    public CompletableFuture<R> sendCommand(C command) {
        // A plain CompletableFuture, completed by the callback below on whichever thread delivers
        // the response or the discard.
        final CompletableFuture<R> result = new CompletableFuture<>();
        sendCommand(command, new ReferenceCallback<R>() {
            @Override
            public void onResponse(R response) {
                result.complete(response);
            }

            @Override
            public void onFailure(Throwable cause) {
                result.completeExceptionally(cause);
            }
        });
        return result;
    }

    @Override
    public void sendCommand(final C command, final ReferenceCallback<R> callback) {
        // The request is built inside the conversation's setup callback because only there is the
        // new conversation id known.
        session.getConversations().newConversation(
            cid -> sender.send(ServiceMessage.createRequest(definition.getID(), cid.getId(), commandSerialiser, command)),
            new ResponseHandler() {
                @Override
                public boolean onResponse(ConversationId conversationId, Object response) {
                    final R value;
                    try {
                        // A read failure is reported through onFailure instead of onResponse.
                        value = responseSerialiser.read((InputStream) response);
                    }
                    catch (IOException e) {
                        callback.onFailure(e);
                        return true;
                    }
                    callback.onResponse(value);
                    return true;
                }

                @Override
                public void onDiscard(ConversationId conversationId, Throwable cause) {
                    // A discarded conversation gets no response, so its cause becomes the
                    // command's failure.
                    callback.onFailure(cause);
                }
            });
    }

    @Override
    public String toString() {
        return "ServiceReference[" + definition.getName() + ", " + session + "]";
    }
}
