package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

import java.util.Map;

import java8.util.function.BiFunction;

import org.picocontainer.MutablePicoContainer;

/**
 * Starts sessions, each with a container of its own components.
 */
public interface SessionContainerFactory {

    /**
     * Makes a session and its components, hands them to the callback, then connects the session.
     *
     * @param attributes the session's attributes
     * @param principal the principal
     * @param credentials the credentials
     * @param properties the session properties to send
     * @param protocolVersion the protocol version to ask for
     * @param connectionType the kind of connection
     * @param callback makes what this returns from the session and its container
     * @param <T> what the callback makes
     * @return what the callback made, once the session is connected
     */
    <T> T startSession(
        SessionAttributes attributes,
        String principal,
        Credentials credentials,
        Map<String, String> properties,
        ProtocolVersion protocolVersion,
        InternalConnectionType connectionType,
        BiFunction<InternalSession, MutablePicoContainer, T> callback);
}
