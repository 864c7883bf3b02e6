/*
 * Supplies one shared normaliser that returns each property value unchanged, for supported keys
 * that have no specific normalisation rule.
 */
package com.dortaria.diffusion.topics.details;

/**
 * Normaliser that leaves values unchanged.
 */
public final class IdentityNormaliser implements TopicSpecificationImpl.Normaliser{

    public static final IdentityNormaliser IDENTITY = new IdentityNormaliser();

    private IdentityNormaliser() {}

    @Override
    public final String apply(final String s) {
        return TopicSpecificationImpl.passThrough(s);
    }
}
