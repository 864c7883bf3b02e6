package com.dortaria.diffusion.client.types;

/**
 * A permission that a security role grants.
 */
public interface Permission {
}
