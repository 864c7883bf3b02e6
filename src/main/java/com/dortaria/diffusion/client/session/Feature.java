package com.dortaria.diffusion.client.session;

/**
 * A feature of a session, obtained with {@link Session#feature(Class)}.
 */
public interface Feature {

    /**
     * @return the session this feature belongs to
     */
    Session getSession();
}
