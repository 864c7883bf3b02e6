package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.services.MutableServiceRegistry;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.comms.connection.CascadeEventListener;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitor;

/**
 * Makes the internal sessions that public sessions wrap.
 */
public interface InternalSessionFactory {

    /**
     * Makes an internal session, not yet connected.
     *
     * @param attributes the session's attributes
     * @param services the services the session offers the server
     * @param sessionActivityMonitor watches the connection's activity
     * @param topicRouting routes topic values to the session's streams
     * @param cascadeEventListener notified as the connection tries each transport
     * @return the session
     */
    InternalSession create(
        SessionAttributes attributes,
        MutableServiceRegistry services,
        SessionActivityMonitor sessionActivityMonitor,
        TopicRouting topicRouting,
        CascadeEventListener cascadeEventListener);
}
