package com.dortaria.diffusion.command.commands.ping;

/**
 * A ping request. It carries nothing, so one instance serves every ping.
 */
public final class PingRequest {

    /**
     * The ping request.
     */
    public static final PingRequest PING_REQUEST = new PingRequest();

    private PingRequest() {
    }

    @Override
    public String toString() {
        return "PingRequest";
    }
}
