package com.dortaria.diffusion.client.features.impl;

import java8.util.function.Function;

/**
 * Passes the outcome of a security request to {@link SecurityImpl} and
 * returns it unchanged.
 */
public final class BooleanSecurityFunction implements Function<Boolean, Boolean> {

    public final SecurityImpl security;
    public final String name;

    public BooleanSecurityFunction(
            SecurityImpl security,
            String name) {

        this.security = security;
        this.name = name;
    }

    /**
     * Records the outcome under the given name as a side effect, then passes the value through
     * unchanged.
     */
    @Override
    public Boolean apply(Boolean value) {
        security.applyPrincipalOnSuccess(name, value);
        return value;
    }

}
