package com.dortaria.diffusion.client;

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
 * Global repository for Diffusion session producers and other constants.
 *
 */
public enum Diffusion {

    /**
     * Global singleton instance.
     */
    GLOBALS;

    /**
     * Provides access to the globals.
     */
    public interface Implementation {

        /**
         * @see Diffusion#escape(String)
         */
        String escape(String topicPath);

        /**
         * @see Diffusion#authenticationResult()
         */
        AuthenticationResultSource getAuthenticationResultSource();

        /**
         * @see Diffusion#credentials()
         */
        Credentials.Factory getCredentialsFactory();

        /**
         * @see Diffusion#dataTypes()
         */
        DataTypes getDataTypes();

        /**
         * @see Diffusion#proxyAuthentication()
         */
        ProxyAuthenticationFactory getProxyAuthenticationFactory();

        /**
         * @see Diffusion#sessions()
         */
        SessionFactory getSessionFactory();

        /**
         * @see Diffusion#topicSelectors()
         */
        TopicSelectors getTopicSelectors();

        /**
         * @see Diffusion#newTopicSpecification(TopicType)
         */
        TopicSpecification newTopicSpecification(TopicType topicType);

        /**
         * @see Diffusion#rolesToString(Set)
         */
        String rolesToString(Set<String> roles);

        /**
         * @see Diffusion#stringToRoles(String)
         */
        Set<String> stringToRoles(String rolesString);

        /**
         * @see Diffusion#updateConstraints()
         */
        UpdateConstraint.Factory updateConstraints();
    }

    /**
     * Set once by the constructor. Every static accessor forwards to it.
     */
    private Implementation delegate;

    /**
     * As an enum constructor, this runs exactly once, for GLOBALS, during class initialisation.
     */
    private Diffusion() {
        try {
            // The implementation is loaded by name through this class's own loader, so this class
            // has no compile-time reference to it. The loaded class needs an accessible
            // no-argument constructor. It must also implement Implementation, or the cast throws
            // an uncaught ClassCastException.
            this.delegate = (Diffusion.Implementation) getClass().getClassLoader().loadClass(
                "com.dortaria.diffusion.client.impl.SessionGlobals").newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
            // Because this throws during enum initialisation, the first use of Diffusion fails
            // with ExceptionInInitializerError and every later use fails with
            // NoClassDefFoundError.
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Return the authentication result source.
     *
     * @return the authentication result source
     */
    @Deprecated
    public static AuthenticationResultSource authenticationResult() {
        // Still forwards to the delegate although deprecated.
        return GLOBALS.delegate.getAuthenticationResultSource();
    }

    /**
     * Construct {@link Credentials}.
     *
     * @return the credentials factory
     */
    public static Credentials.Factory credentials() {
        return GLOBALS.delegate.getCredentialsFactory();
    }

    /**
     * Return the {@link DataTypes} instance.
     *
     * @return the data types instance
     */
    public static DataTypes dataTypes() {
        return GLOBALS.delegate.getDataTypes();
    }

    /**
     * Construct a topic path element escaped from the specified path.
     *
     * @param path the topic path to escape
     * @return an escaped topic path
     */
    public static String escape(String path) {
        return GLOBALS.delegate.escape(path);
    }

    /**
     * Construct a topic specification with the specified topic type.
     *
     * @param topicType the topic type to set
     * @return the topic specification with the specified topic type
     */
    public static TopicSpecification newTopicSpecification(TopicType topicType) {
        return GLOBALS.delegate.newTopicSpecification(topicType);
    }

    /**
     * Return the proxy authentication factory.
     *
     * @return the proxy authentication factory
     */
    public static ProxyAuthenticationFactory proxyAuthentication() {
        return GLOBALS.delegate.getProxyAuthenticationFactory();
    }

    /**
     * Serialise this Set of roles as a String
     *
     * @param roles the set of roles
     * @return A string representing the roles
     */
    public static String rolesToString(Set<String> roles) {
        return GLOBALS.delegate.rolesToString(roles);
    }

    /**
     * Constructs a session factory.
     *
     * @return the session factory
     */
    public static SessionFactory sessions() {
        return GLOBALS.delegate.getSessionFactory();
    }

    /**
     * Deserialise a String into a Set of roles.
     *
     * @param rolesString roles String
     * @return A Set of roles
     */
    public static Set<String> stringToRoles(String rolesString) {
        return GLOBALS.delegate.stringToRoles(rolesString);
    }

    /**
     * Return the {@link TopicSelectors} instance.
     *
     * @return the topic selectors instance
     */
    public static TopicSelectors topicSelectors() {
        return GLOBALS.delegate.getTopicSelectors();
    }

    /**
     * The factory for creating update constraints.
     *
     * @return the update constraint factory
     */
    public static UpdateConstraint.Factory updateConstraints() {
        return GLOBALS.delegate.updateConstraints();
    }
}
