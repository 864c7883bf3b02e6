/*
 * Answers server pings: each PingRequest is answered at once with the shared PingResponse
 * constant, and the session is then told through onSystemPing.
 */
package com.dortaria.diffusion.client.internal.services.ping;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.commands.ping.PingRequest;
import com.dortaria.diffusion.command.commands.ping.PingResponse;
import com.dortaria.diffusion.command.receiver.CommandService;

/**
 * Service to respond to server pings.
 *
 */
public final class MonitoredPingService implements
        CommandService<PingRequest, PingResponse, InternalSession> {

    @Override
    public String toString() {
        return MonitoredPingService.class.getSimpleName();
    }

    @Override
    public void onRequest(final InternalSession session,
        final PingRequest request,
        final ServiceCallback<PingResponse> serviceCallback) {

        // The reply is sent before the session is notified, so onSystemPing cannot delay it.
        serviceCallback.respond(PingResponse.PING_RESPONSE);
        session.onSystemPing();
    }
}
