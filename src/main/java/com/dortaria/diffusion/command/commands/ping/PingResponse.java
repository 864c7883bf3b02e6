package com.dortaria.diffusion.command.commands.ping;

/**
 * A ping response. It carries nothing, so one instance serves every ping.
 */
public final class PingResponse {

    /**
     * The ping response.
     */
    public static final PingResponse PING_RESPONSE = new PingResponse();

    private PingResponse() {
    }

    @Override
    public String toString() {
        return "PingResponse";
    }
}
