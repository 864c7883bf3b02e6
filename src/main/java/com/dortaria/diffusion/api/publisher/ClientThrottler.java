package com.dortaria.diffusion.api.publisher;

/**
 * This class is used to describe the throttler and its limit to apply
 * to the topic.
 *
 */
@Deprecated
public interface ClientThrottler {

    /**
     * Get the limit for this throttle type.
     *
     * @return Limit for this throttle type
     */
    int getLimit();

    /**
     * Get the type of the throttle.
     *
     * @return Type of the throttle
     */
    ClientThrottlerType getType();
}
