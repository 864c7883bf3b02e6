package com.dortaria.diffusion.client.impl;

import com.dortaria.diffusion.client.Diffusion;
import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.security.authentication.AuthenticationResultSource;
import com.dortaria.diffusion.client.session.SessionFactory;
import com.dortaria.diffusion.client.session.proxy.ProxyAuthenticationFactory;
import com.dortaria.diffusion.client.topics.TopicSelectors;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.datatype.DataTypes;

import java.util.Set;

/**
 * Central point of entry into the client API.
 * <p>
 * This class provides the initial
 * {@link SessionFactory session factory} and
 * {@link AuthenticationResultSource authentication result source}.
 * <p>
 * This class is thread safe.
 *
 */
public final class SessionGlobals implements Diffusion.Implementation {

    /**
     * client is only read and written while holding the class lock. implementation is volatile
     * because the delegating methods read it without that lock.
     */
    private static boolean client;
    private static volatile Diffusion.Implementation implementation;

    /**
     * Constructor.
     */
    public SessionGlobals() {
        // Only the first construction with no implementation installed creates the client globals.
        // Later instances share whatever implementation is already set.
        synchronized (SessionGlobals.class) {
            if (implementation == null) {
                implementation = SessionGlobalsImpl.createClientSessionGlobals();
                client = true;
            }
        }
    }

    /**
     * Returns null until either a constructor or set() has installed an implementation.
     */
    static Diffusion.Implementation getImplementation() {
        return implementation;
    }

    /**
     * Set the implementation
     * @param implementation The implementation
     */
    public static synchronized void set(Diffusion.Implementation implementation) {
        // Once a client implementation has been created here, set() always fails. Before that,
        // each call replaces the current implementation.
        if (client) {
            throw new IllegalStateException(
                "The client implementation is already set. You must start the server before using the client API.");
        }
        SessionGlobals.implementation = implementation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String escape(String string) {
        // Every delegating method reads the shared static field. An instance therefore follows the
        // latest implementation, not the one current when it was built.
        return implementation.escape(string);
    }

    /**
     * @return The underlying authentication result source.
     */
    @Override
    public AuthenticationResultSource getAuthenticationResultSource() {
        return implementation.getAuthenticationResultSource();
    }

    @Override
    public Credentials.Factory getCredentialsFactory() {
        return implementation.getCredentialsFactory();
    }

    @Override
    public DataTypes getDataTypes() {
        return implementation.getDataTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProxyAuthenticationFactory getProxyAuthenticationFactory() {
        return implementation.getProxyAuthenticationFactory();
    }

    /**
     * Returns the default session factory.
     *
     * @return the default session factory.
     */
    @Override
    public SessionFactory getSessionFactory() {
        return implementation.getSessionFactory();
    }

    /**
     * @return The underlying {@link TopicSelectors}.
     */
    @Override
    public TopicSelectors getTopicSelectors() {
        return implementation.getTopicSelectors();
    }

    /**
     * Creates a new {@link TopicSpecification} for specifying the configuration
     * of a topic.
     *
     * @param topicType the type of topic to create.
     *
     * @return a new {@link TopicSpecification} for specifying the configuration
     *         of a topic.
     */
    @Override
    public TopicSpecification newTopicSpecification(TopicType topicType) {
        return implementation.newTopicSpecification(topicType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String rolesToString(Set<String> roles) {
        return implementation.rolesToString(roles);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> stringToRoles(String string) {
        return implementation.stringToRoles(string);
    }

    /**
     * @return A UpdateConstraint factory
     */
    @Override
    public UpdateConstraint.Factory updateConstraints() {
        return implementation.updateConstraints();
    }
}
