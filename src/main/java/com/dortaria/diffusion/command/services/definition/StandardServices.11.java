package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary.ClientType;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScript;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScriptSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponse;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequestSerialiser;
import com.dortaria.diffusion.command.commands.ping.PingRequest;
import com.dortaria.diffusion.command.commands.ping.PingRequestSerialiser;
import com.dortaria.diffusion.command.commands.ping.PingResponse;
import com.dortaria.diffusion.command.commands.ping.PingResponseSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.TopicWillParameters;
import com.dortaria.diffusion.control.registration.TopicWillParametersSerialiser;
import com.dortaria.diffusion.control.registration.WillRegistrationResult;
import com.dortaria.diffusion.control.registration.WillRegistrationResultSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.security.common.Protocol14SecurityConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol17SecurityConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol17SystemAuthenticationConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol4SystemAuthenticationConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol9SecurityConfigurationSerialiser;
import com.dortaria.diffusion.types.ErrorReportList;
import com.dortaria.diffusion.types.ErrorReportListSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Registry of the standard services. Each nested definition maps a client type and protocol
 * version to the pair of serialisers for its request and response, or to null when it has no
 * serialisers for that combination.
 */
public final class StandardServices implements ServiceDefinitionRegistry {
    /**
     * Service whose request is Void and whose response is a security configuration. The
     * configuration serialiser changes with protocol version and client type.
     */
    private static final class ServiceDefinition59 extends
            ServiceDefinitionImpl <Void, SecurityControl.SecurityConfiguration> {

        /**
         * Lazily builds and caches the Protocol17 configuration pair. The request side is Void,
         * handled by NullSerialiser.
         */
        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers1(
            SerialisationContext context) {
            // Reads the volatile field once into a local, so the null check and the returned value
            // come from the same read. If two threads call this first at the same time, each may
            // build a pair and store it, and the last write stays in the field.
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol17SecurityConfigurationSerialiser.class)));
        }

        /**
         * Lazily builds and caches the Protocol9 configuration pair. Several client types share it
         * from different minimum versions.
         */
        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers2(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers2 = this.serialisers2;
            return serialisers2 != null
                ? serialisers2
                : (this.serialisers2 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol9SecurityConfigurationSerialiser.class)));
        }

        /**
         * Lazily builds and caches the Protocol14 configuration pair, used for JAVA, DOTNET and C
         * from version 14.
         */
        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers3(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers3 = this.serialisers3;
            return serialisers3 != null
                ? serialisers3
                : (this.serialisers3 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol14SecurityConfigurationSerialiser.class)));
        }

        /**
         * Volatile so that a pair stored by one thread is seen fully built by any other thread
         * reading the field.
         */
        private volatile
        Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers0;
        private volatile
        Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers1;
        private volatile
        Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers2;
        private volatile
        Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers3;

        @Override
        public Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Branches run from the newest protocol down, so a client gets the newest pair its
            // version allows. iOS clients are kept out of the 16 and 17 branches. They also match
            // no case in the switch and none of the per-type tests below, so iOS always gets null
            // here. For example, iOS at version 17 gets null.
            if (protocolVersionNumber >= 17 && type != ClientType.IOS) {
                return serialisers1(context);
            } else if (protocolVersionNumber >= 16 && type != ClientType.IOS) {
                return serialisers0(context);
            } else if (protocolVersionNumber >= 14) {
                // Only JAVA, DOTNET and C use the Protocol14 pair from version 14. Any other type
                // breaks out and falls through to the per-type minimums below. For example,
                // JAVASCRIPT_BROWSER at version 14 gets the Protocol9 pair through the version 12
                // test.
                switch(type) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers3(context);
                default:
                    break;
                }
            }

            // Each client type has its own minimum version for the Protocol9 pair: JAVA 13,
            // JAVASCRIPT_BROWSER 12, DOTNET 11, C 9. Below its minimum a type gets null. For
            // example, JAVA at 12 gets null, while C at 10 gets the Protocol9 pair.
            if (protocolVersionNumber >= 13 && type == ClientType.JAVA) {
                return serialisers2(context);
            } else if (protocolVersionNumber >= 12 && type == ClientType.JAVASCRIPT_BROWSER) {
                return serialisers2(context);
            } else if (protocolVersionNumber >= 11 && type == ClientType.DOTNET) {
                return serialisers2(context);
            } else if (protocolVersionNumber >= 9 && type == ClientType.C) {
                return serialisers2(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 58 takes a security command script and answers with a list of error reports.
     */
    private static final class ServiceDefinition58 extends
            ServiceDefinitionImpl <SecurityCommandScript, ErrorReportList> {

        ServiceDefinition58() {
            super(58, "UPDATE_SYSTEM_AUTHENTICATION");
        }

        private Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(SecurityCommandScriptSerialiser.class),
                    context.getInstance(ErrorReportListSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0;

        @Override
        public Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Needs protocol 4 or later and is never served to iOS clients. Both conditions must
            // hold, or the result is null.
            if (protocolVersionNumber >= 4 && type != ClientType.IOS) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 57 has a Void request and a system authentication configuration response, in two
     * wire formats.
     */
    private static final class ServiceDefinition57 extends
            ServiceDefinitionImpl <Void, SystemAuthenticationControl.SystemAuthenticationConfiguration> {

        ServiceDefinition57() {
            super(57, "GET_SYSTEM_AUTHENTICATION");
        }

        private Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(
                    Protocol17SystemAuthenticationConfigurationSerialiser.class)));
        }

        private Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(
                    Protocol4SystemAuthenticationConfigurationSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0;
        private volatile
        Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1;

        @Override
        public Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // The Protocol17 format applies from version 17 and the Protocol4 format from 4 up to
            // 16. iOS gets null at every version. For example, a non-iOS client at 16 gets the
            // Protocol4 pair.
            if (protocolVersionNumber >= 17 && type != ClientType.IOS) {
                return serialisers0(context);
            } else if (protocolVersionNumber >= 4 && type != ClientType.IOS) {
                return serialisers1(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 56 is the user ping. It uses the same request and response serialisers as service 55
     * but has its own id and name.
     */
    private static final class ServiceDefinition56 extends
            ServiceDefinitionImpl <PingRequest, PingResponse> {

        ServiceDefinition56() {
            super(56, "USER_PING");
        }

        private Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(PingRequestSerialiser.class),
                    context.getInstance(PingResponseSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0;

        @Override
        public Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Any client type at protocol 4 or later is served. Below 4 the result is null.
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 55 is the system ping, with the same serialiser pair as service 56.
     */
    private static final class ServiceDefinition55 extends
            ServiceDefinitionImpl <PingRequest, PingResponse> {

        ServiceDefinition55() {
            super(55, "SYSTEM_PING");
        }

        private Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(PingRequestSerialiser.class),
                    context.getInstance(PingResponseSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0;

        @Override
        public Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 54 takes the same parameters as registration, service 53, but has no response body.
     * Its response is Void, handled by NullSerialiser.
     */
    private static final class ServiceDefinition54 extends
            ServiceDefinitionImpl <TopicWillParameters, Void> {

        ServiceDefinition54() {
            super(54, "TOPIC_SCOPED_WILL_DEREGISTRATION");
        }

        private Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(TopicWillParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 53 returns a registration result for the given topic parameters.
     */
    private static final class ServiceDefinition53 extends
            ServiceDefinitionImpl <TopicWillParameters, WillRegistrationResult> {

        ServiceDefinition53() {
            super(53, "TOPIC_SCOPED_WILL_REGISTRATION");
        }

        private Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(TopicWillParametersSerialiser.class),
                    context.getInstance(WillRegistrationResultSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0;

        @Override
        public Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 52 sends a routing subscription response and gets a Boolean back.
     */
    private static final class ServiceDefinition52 extends
            ServiceDefinitionImpl <RoutingSubscriptionResponse, Boolean> {

        ServiceDefinition52() {
            super(52, "ROUTING_SUBSCRIBE_CALLBACK");
        }

        private Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RoutingSubscriptionResponseSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Any type except JAVASCRIPT_BROWSER is served from protocol 4. The browser gets null
            // at every version.
            if (protocolVersionNumber >= 4 && type != ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 51 sends a routing subscription control request with no response body.
     */
    private static final class ServiceDefinition51 extends
            ServiceDefinitionImpl <RoutingSubscriptionControlRequest, Void> {

        ServiceDefinition51() {
            super(51, "ROUTING_SUBSCRIBE_CONTROL");
        }

        private Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RoutingSubscriptionControlRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Uses the same browser exclusion and version 4 minimum as service 52.
            if (protocolVersionNumber >= 4 && type != ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 50 sends a missing topic request and gets a Boolean back. It is open to every client
     * type from protocol 4.
     */
    private static final class ServiceDefinition50 extends
            ServiceDefinitionImpl <MissingTopicRequest, Boolean> {

        ServiceDefinition50() {
            super(50, "MISSING_TOPIC");
        }

        private Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(MissingTopicRequestSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 49 carries a missing topic propagation request and gets a Boolean back.
     */
    private static final class ServiceDefinition49 extends
            ServiceDefinitionImpl <MissingTopicPropagationRequest, Boolean> {

        ServiceDefinition49() {
            super(49, "MISSING_TOPIC_PROPAGATION");
        }

        private Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(MissingTopicPropagationRequestSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Only JAVA clients at protocol 4 or later are served. Every other type gets null at
            // every version.
            if (protocolVersionNumber >= 4 && type == ClientType.JAVA) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 47 removes topics. Its response is Void, handled by NullSerialiser.
     */
    private static final class ServiceDefinition47 extends
            ServiceDefinitionImpl <RemoveTopicsRequest, Void> {

        ServiceDefinition47() {
            super(47, "REMOVE_TOPICS");
        }

        private Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RemoveTopicsRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Service 46 adds a topic and has three cached serialiser pairs for different protocol
     * formats.
     */
    private static final class ServiceDefinition46 extends
            ServiceDefinitionImpl <AddTopicRequest, AddTopicResponse> {

        ServiceDefinition46() {
            super(46, "ADD_TOPIC");
        }

        /**
         * Pair that uses the Protocol5 serialisers for both the request and the response.
         */
        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(Protocol5AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol5AddTopicResponseSerialiser.class)));
        }

        /**
         * Pair that uses the Protocol12 serialisers for both the request and the response.
         */
        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1(
            SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol12AddTopicResponseSerialiser.class)));
        }

        /**
         * Keeps the Protocol12 request serialiser but pairs it with AddTopicResponseSerialiser, so
         * this pair differs from serialisers1 only in the response format.
         */
        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2(
            SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2 = this.serialisers2;
            return serialisers2 != null
                ? serialisers2
                : (this.serialisers2 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class)));
        }

        /**
         * Volatile for the same reason as the other cached pairs: a pair built by one thread must
         * be seen fully built by the others.
         */
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3;
    }
}
