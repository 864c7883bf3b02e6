/*
 * Answers every ping request with the same shared PingResponse.PING_RESPONSE, ignoring both the
 * session context and the request's content.
 */
package com.dortaria.diffusion.command.commands.ping;

import com.dortaria.diffusion.command.receiver.CommandService;

/**
 * Service that answers ping requests.
 */
public final class PingService<S> implements CommandService<PingRequest, PingResponse, S> {

    @Override
    public String toString() {
        return PingService.class.getSimpleName();
    }

    @Override
    public void onRequest(S sessionContext, PingRequest arg, ServiceCallback<PingResponse> callback) {
        // No state is kept, so every call yields the identical constant.
        callback.respond(PingResponse.PING_RESPONSE);
    }
}
