package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.internal.session.InternalSession;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions that this client has open. A session is added when it starts and removed when it
 * closes.
 */
public final class OutboundSessions {

    private final Set<InternalSession> sessions =
        Collections.newSetFromMap(new ConcurrentHashMap<InternalSession, Boolean>());

    /**
     * @param session a session that started
     */
    public void add(InternalSession session) {
        sessions.add(session);
    }

    /**
     * @param session a session that closed
     */
    public void remove(InternalSession session) {
        sessions.remove(session);
    }
}
