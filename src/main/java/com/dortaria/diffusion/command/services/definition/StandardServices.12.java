package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequest;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponse;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrorsSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEventSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.details.serialisers.Protocol12TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol14TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol5TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.UpdateSourceStateSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequestSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Standard service definitions. Each nested class fixes a numeric service id and name, and picks
 * the request and response serialisers for a session from its client type and protocol version. A
 * null result means the service has no serialiser pair for that combination.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * Add-topic service. Its four cached pairs are numbered from the oldest protocol range to the
     * newest.
     */
    private static final class ServiceDefinition46 extends ServiceDefinitionImpl<AddTopicRequest, AddTopicResponse> {

        /**
         * Each pair is built on first use and reused by every later call, whatever context is
         * passed then. Volatile makes a pair written by one thread visible to the others.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3;

        /**
         * Newest add-topic pair, using the protocol 14 request serialiser.
         */
        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3(
            SerialisationContext serialisationContext) {
            // The field is read once, so the null check and the fast-path return see the same
            // value.
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> pair = serialisers3;

            if (pair != null) {
                return pair;
            }

            // Two threads can both see null here and both build a pair. The later write wins and
            // each caller still gets a complete pair, so no lock is taken. Only the context given
            // on this first build is ever used for the cached pair.
            serialisers3 =
                Pair.of(
                    serialisationContext.getInstance(Protocol14AddTopicRequestSerialiser.class),
                    serialisationContext.getInstance(AddTopicResponseSerialiser.class));
            // This reads the field again, so under a race it can return the pair another thread
            // stored rather than the one just built.
            return serialisers3;
        }

        /**
         * Checks run from the newest protocol to the oldest and the first match wins, so a new
         * range must go above the ones it replaces. Examples: protocol 14 from JAVASCRIPT_BROWSER
         * fails the first test and gets serialisers2; protocol 12 from DOTNET gets serialisers0;
         * anything below 4 gets null. A null clientType passes the != tests and is treated like
         * any other non-excluded client.
         */
        @Override
        public Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 14 && clientType != ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers3(serialisationContext);
            }

            if (protocolVersion >= 13) {
                return serialisers2(serialisationContext);
            }

            if (protocolVersion >= 12 && clientType != ClientSummary.ClientType.DOTNET) {
                return serialisers1(serialisationContext);
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Topic-details service. All three pairs share the same request serialiser and differ only in
     * the details serialiser: protocol 5, 12 or 14.
     */
    private static final class ServiceDefinition41
        extends ServiceDefinitionImpl<GetTopicDetailsRequest, InternalTopicDetails> {

        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers0;
        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers1;
        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers2;

        ServiceDefinition41() {
            super(41, "GET_TOPIC_DETAILS");
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol5TopicDetailsSerialiser.class));
            return serialisers0;
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers1(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers1;

            if (pair != null) {
                return pair;
            }

            serialisers1 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol12TopicDetailsSerialiser.class));
            return serialisers1;
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers2(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers2;

            if (pair != null) {
                return pair;
            }

            serialisers2 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol14TopicDetailsSerialiser.class));
            return serialisers2;
        }

        /**
         * The version 17 cut-off must stay first, or clients at 17 and above would fall into the
         * version 14 branch. Examples: C at 14 to 16 gets serialisers1 because of the client
         * check, other clients at 14 to 16 get serialisers2, any client at 12 or 13 gets
         * serialisers1, and 4 to 11 gets serialisers0.
         */
        @Override
        public Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            if (protocolVersion >= 17) {
                return null;
            }

            if (protocolVersion >= 14 && clientType != ClientSummary.ClientType.C) {
                return serialisers2(serialisationContext);
            }

            if (protocolVersion >= 12) {
                return serialisers1(serialisationContext);
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Update-source update service. Pairs 0, 1 and 2 share the request serialiser and use the
     * protocol 5, 12 and 13 response serialisers respectively.
     */
    private static final class ServiceDefinition35
        extends ServiceDefinitionImpl<UpdateSourceUpdateRequest, UpdateResult> {

        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition35() {
            super(35, "UPDATE_SOURCE_UPDATE");
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
            return serialisers0;
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers1(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers1;

            if (pair != null) {
                return pair;
            }

            serialisers1 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
            return serialisers1;
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers2(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers2;

            if (pair != null) {
                return pair;
            }

            serialisers2 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
            return serialisers2;
        }

        /**
         * Order matters. The version 15 exclusion must run before the version 13 test, or JAVA,
         * DOTNET and JAVASCRIPT_BROWSER at 15 and above would get serialisers2. Examples: IOS at
         * 15 gets serialisers2. C at any version from 4 gets serialisers0, because it fails the
         * version 13 test and is not in the version 12 list. DOTNET at 12 also gets serialisers0.
         */
        @Override
        public Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 15) {
                // A switch on a null enum value throws NullPointerException, so clientType must
                // not be null when this switch or the one below is reached.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                        return null;
                    default:
                        break;
                }
            }

            // Every client at 13 and above that was not excluded above, except C, gets the
            // protocol 13 response serialiser.
            if (protocolVersion >= 13 && clientType != ClientSummary.ClientType.C) {
                return serialisers2(serialisationContext);
            }

            if (protocolVersion >= 12) {
                // C clients at 13 and above also reach this switch and fall through to
                // serialisers0, since only these three types take the protocol 12 response.
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                        return serialisers1(serialisationContext);
                    default:
                        break;
                }
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Update-source state service. The response type is Void, so the response side is
     * NullSerialiser.
     */
    private static final class ServiceDefinition32
        extends ServiceDefinitionImpl<UpdateSourceStateRequest, Void> {

        private volatile Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition32() {
            super(32, "UPDATE_SOURCE_STATE");
        }

        private Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceStateRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        /**
         * Client type is ignored here. Every client from protocol 4 gets the one pair, and
         * anything lower gets null.
         */
        @Override
        public Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Update-source deregistration service, with a Void response handled by NullSerialiser.
     */
    private static final class ServiceDefinition31
        extends ServiceDefinitionImpl<UpdateSourceDeregistrationRequest, Void> {

        private volatile Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition31() {
            super(31, "UPDATE_SOURCE_DEREGISTRATION");
        }

        private Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceDeregistrationRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        /**
         * Same rule as the state service: any client type, protocol 4 and up.
         */
        @Override
        public Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Update-source registration service. Its response is an UpdateSourceState.
     */
    private static final class ServiceDefinition30
        extends ServiceDefinitionImpl<UpdateSourceRegistrationRequest, UpdateSourceState> {

        private volatile Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisers0;

        ServiceDefinition30() {
            super(30, "UPDATE_SOURCE_REGISTRATION");
        }

        private Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceRegistrationRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateSourceStateSerialiser.class));
            return serialisers0;
        }

        /**
         * Any client type from protocol 4. Lower versions get null.
         */
        @Override
        public Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Filter-send service. Its response is a CountOrParserErrors.
     */
    private static final class ServiceDefinition29
        extends ServiceDefinitionImpl<ClientFilterSendRequest, CountOrParserErrors> {

        private volatile Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0;

        ServiceDefinition29() {
            super(29, "FILTER_SENDER");
        }

        private Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(ClientFilterSendRequestSerialiser.class),
                    serialisationContext.getInstance(CountOrParserErrorsSerialiser.class));
            return serialisers0;
        }

        /**
         * Any client type from protocol 4. Lower versions get null.
         */
        @Override
        public Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Send service with a Void response handled by NullSerialiser.
     */
    private static final class ServiceDefinition28
        extends ServiceDefinitionImpl<ClientSendRequest, Void> {

        private volatile Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition28() {
            super(28, "SEND_RECEIVER_SERVER");
        }

        private Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(ClientSendRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        /**
         * Any client type from protocol 4. Lower versions get null.
         */
        @Override
        public Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Session details event service. It is offered only for protocols 4 to 12 and only to some
     * client types.
     */
    private static final class ServiceDefinition26
        extends ServiceDefinitionImpl<SessionDetailsEvent, Void> {

        private volatile Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisers0;

        ServiceDefinition26() {
            super(26, "SESSION_DETAILS_EVENT");
        }

        private Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(SessionDetailsEventSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // This withdraws the service for every client from protocol 13. It must stay ahead of
            // the version 4 test, which has no upper bound of its own.
            if (protocolVersion >= 13) {
                return null;
            }

            if (protocolVersion >= 4) {
                // From 4 to 12 only JAVA, DOTNET and C get the pair; every other client type gets
                // null. A null clientType throws NullPointerException at this switch.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }

            return null;
        }
    }

    /**
     * Session listener registration service. It uses the same version and client rules as the
     * session details event service.
     */
    private static final class ServiceDefinition25
        extends ServiceDefinitionImpl<SessionListenerRegistrationRequest, Void> {

        private volatile Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition25() {
            super(25, "SESSION_DETAILS_REGISTRATION");
        }

        private Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(SessionListenerRegistrationRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // This withdraws the service for every client from protocol 13. It must stay ahead of
            // the version 4 test.
            if (protocolVersion >= 13) {
                return null;
            }

            if (protocolVersion >= 4) {
                // Only JAVA, DOTNET and C are served from 4 to 12. A null clientType throws
                // NullPointerException here.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }

            return null;
        }
    }

    /**
     * Authentication service. Its response is an AuthenticationResponse.
     */
    private static final class ServiceDefinition24
        extends ServiceDefinitionImpl<AuthenticationRequest, AuthenticationResponse> {

        private volatile Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisers0;

        ServiceDefinition24() {
            super(24, "AUTHENTICATION");
        }

        private Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(AuthenticationRequestSerialiser.class),
                    serialisationContext.getInstance(AuthenticationResponseSerialiser.class));
            return serialisers0;
        }

        /**
         * Every client type except IOS is served from protocol 4, and IOS always gets null.
         * Because the test uses !=, a null clientType is served like any other non-IOS client.
         */
        @Override
        public Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Uses AuthenticationControlRegistrationParameters as its request type, with a Void response
     * handled by NullSerialiser.
     */
    private static final class ServiceDefinition23
        extends ServiceDefinitionImpl<AuthenticationControlRegistrationParameters, Void> {

        private volatile Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisers0;

        ServiceDefinition23() {
            super(23, "AUTHENTICATION_CONTROL_DEREGISTRATION");
        }

        private Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(AuthenticationControlRegistrationParametersSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        /**
         * Same rule as the authentication service: every client type except IOS, from protocol 4.
         */
        @Override
        public Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    private static final class ServiceDefinition22
        extends ServiceDefinitionImpl<AuthenticationControlRegistrationRequest, Void> {

        private volatile Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition22() {
            super(22, "AUTHENTICATION_CONTROL_REGISTRATION");
        }
    }
}
