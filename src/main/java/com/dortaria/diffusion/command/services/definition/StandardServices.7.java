package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisition;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisitionSerialiser;
import com.dortaria.diffusion.client.session.impl.SessionLockRequest;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellation;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellationSerialiser;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResultSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12TopicAddRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14TopicAddRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicAddRequest;
import com.dortaria.diffusion.command.commands.fetch.FetchQuery;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResultSerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol15FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol16FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol17FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequest;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequest;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequestSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestWithPartitionContext;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestWithPartitionContextSerialiser;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequestSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Standard service definitions, each of which picks its serialiser pair by
 * client type and protocol version.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * Pairs AddAndSetTopicRequest requests with AddTopicResult responses.
     */
    private static final class ServiceDefinition122
            extends ServiceDefinitionImpl<AddAndSetTopicRequest, TopicControl.AddTopicResult> {

        private volatile Pair<
                Serialiser<AddAndSetTopicRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0;

        @Override public Pair<
                Serialiser<AddAndSetTopicRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // iOS needs protocol 16, and every other client type is served from 15. Both branches
            // return the same pair, so only the threshold differs. A null client type passes the
            // second test and is served from 15.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // null when the client type and version have no serialiser pair, e.g. any client below
            // 15, or iOS at exactly 15.
            return null;
        }
    }

    /**
     * Request-only service. The response side is a NullSerialiser because the reply type is Void.
     */
    private static final class ServiceDefinition121
            extends ServiceDefinitionImpl<AuthenticatorRegistrationParameters, Void> {

        /**
         * Built on first use and then reused. The field is volatile so that a thread seeing a
         * non-null reference also sees the fully built Pair.
         */
        private volatile Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition121() {
            super(121, "AUTHENTICATOR_DEREGISTRATION");
        }

        private Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            // The field is read once into a local so that the null test and the return use the
            // same value. Two threads can both see null, and each then builds and stores its own
            // pair. The later store wins, and either pair may be returned. Whichever context
            // completes the first build is kept: later calls with a different context still get
            // serialisers from the earlier one.
            Pair<
                    Serialiser<AuthenticatorRegistrationParameters>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRegistrationParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Browser clients need protocol 16. JAVA, DOTNET and C are served from 15. Every other
            // client type gets null at every version.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            // A null client type that gets this far (any version of 15 or more) makes the switch
            // throw NullPointerException. Below 15 the method returns null instead.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Same client and version rules as ServiceDefinition121: browser from 16, JAVA, DOTNET and C
     * from 15, others never.
     */
    private static final class ServiceDefinition120
            extends ServiceDefinitionImpl<AuthenticatorRequest, AuthenticatorResponse> {

        private volatile Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisers0;

        ServiceDefinition120() {
            super(120, "AUTHENTICATOR");
        }

        private Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<AuthenticatorRequest>,
                    Serialiser<AuthenticatorResponse>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRequestSerialiser.class),
                    context.getInstance(AuthenticatorResponseSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Same thresholds as ServiceDefinition121. A null client type at 15 or more throws
            // from the switch below.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15) {
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Same client and version rules as ServiceDefinition121, with a Void reply.
     */
    private static final class ServiceDefinition119
            extends ServiceDefinitionImpl<AuthenticatorRegistrationRequest, Void> {

        private volatile Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition119() {
            super(119, "AUTHENTICATOR_REGISTRATION");
        }

        private Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<AuthenticatorRegistrationRequest>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRegistrationRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15) {
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Same client and version rules as ServiceDefinition122: iOS from 16, every other client type
     * from 15.
     */
    private static final class ServiceDefinition118 extends ServiceDefinitionImpl<SetTopicRequest, Void> {

        private volatile Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition118() {
            super(118, "SET_TOPIC");
        }

        private Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SetTopicRequest>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SetTopicRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Three request encodings share one result serialiser. The field suffixes don't follow the
     * protocol numbers: serialisers0 holds the Protocol16 encoding, serialisers1 the Protocol17
     * one and serialisers2 the Protocol15 one.
     */
    private static final class ServiceDefinition117 extends ServiceDefinitionImpl<FetchQuery, FetchQueryResult> {

        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers0;

        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers1;

        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers2;

        ServiceDefinition117() {
            super(117, "FETCH_QUERY");
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(Protocol16FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers1 = Pair.of(
                    context.getInstance(Protocol17FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers2(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers2 = Pair.of(
                    context.getInstance(Protocol15FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        @Override public Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Tested first so that from 17 on every client type, iOS included, gets the Protocol17
            // encoding. Moving a lower threshold above this test would hand clients at 17 an older
            // encoding.
            if (protocolVersion >= 17) {
                return serialisers1(context);
            }
            // iOS at 16 fails this test and falls through to the Protocol15 encoding. For example,
            // iOS at 16 gets Protocol15FetchQuerySerialiser, while JAVA at 16 gets
            // Protocol16FetchQuerySerialiser.
            if (protocolVersion >= 16
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15) {
                return serialisers2(context);
            }
            // No client type is served below 15.
            return null;
        }
    }

    /**
     * The request is a SessionLockAcquisition and the reply a Boolean.
     */
    private static final class ServiceDefinition116
            extends ServiceDefinitionImpl<SessionLockAcquisition, Boolean> {

        private volatile Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisers0;

        ServiceDefinition116() {
            super(116, "RELEASE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockAcquisition>,
                    Serialiser<Boolean>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockAcquisitionSerialiser.class),
                    context.getInstance(BooleanSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Thresholds are iOS 16, DOTNET, browser and C 15, and JAVA 14. Any client type not
            // listed gets null.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // JAVA reaches the default case at 15 or more and breaks out. The protocol 14 test
            // below then serves it, so JAVA is served from 14 on. A null client type at 15 or more
            // throws NullPointerException from this switch.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Narrower than ServiceDefinition114 and ServiceDefinition116: only iOS from 16, DOTNET from
     * 15 and JAVA from 14. Browser and C clients get null at every version.
     */
    private static final class ServiceDefinition115
            extends ServiceDefinitionImpl<SessionLockRequestCancellation, Void> {

        private volatile Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition115() {
            super(115, "CANCEL_ACQUIRE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockRequestCancellation>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockRequestCancellationSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15
                    && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            }
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Same client and version rules as ServiceDefinition116.
     */
    private static final class ServiceDefinition114
            extends ServiceDefinitionImpl<SessionLockRequest, SessionLockAcquisition> {

        private volatile Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisers0;

        ServiceDefinition114() {
            super(114, "ACQUIRE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockRequest>,
                    Serialiser<SessionLockAcquisition>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockRequestSerialiser.class),
                    context.getInstance(SessionLockAcquisitionSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // JAVA is not listed here and falls through to the protocol 14 test below. A null
            // client type at 15 or more throws from this switch.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Two request encodings share one result serialiser. serialisers0 is the Protocol14 encoding
     * and serialisers1 the Protocol12 one.
     */
    private static final class ServiceDefinition112
            extends ServiceDefinitionImpl<TopicAddRequest, TopicControl.AddTopicResult> {

        private volatile Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0;

        private volatile Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers1;

        ServiceDefinition112() {
            super(112, "TOPIC_ADD");
        }

        private Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<TopicAddRequest>,
                    Serialiser<TopicControl.AddTopicResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(Protocol14TopicAddRequestSerialiser.class),
                    context.getInstance(AddTopicResultSerialiser.class));
        }

        private Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<TopicAddRequest>,
                    Serialiser<TopicControl.AddTopicResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers1 = Pair.of(
                    context.getInstance(Protocol12TopicAddRequestSerialiser.class),
                    context.getInstance(AddTopicResultSerialiser.class));
        }

        @Override public Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Browser clients get the Protocol14 encoding only from 16. Other client types get it
            // from 14, including a null client type, which passes the next test.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            if (protocolVersion >= 14
                    && clientType != ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            // Reached by any client type at 13, and by browser clients at 13 to 15. These get the
            // Protocol12 encoding; e.g. a browser at 15 gets Protocol12TopicAddRequestSerialiser.
            if (protocolVersion >= 13) {
                return serialisers1(context);
            }
            // Only C clients are served at 11 and 12. Any other client below 13, such as JAVA at
            // 12, gets null.
            if (protocolVersion >= 11
                    && clientType == ClientSummary.ClientType.C) {
                return serialisers1(context);
            }
            return null;
        }
    }

    /**
     * The request serialiser is the same in all three pairs, and only the response serialiser
     * changes with version. Client type is not consulted.
     */
    private static final class ServiceDefinition111
            extends ServiceDefinitionImpl<UpdateSourceDeltaRequestWithPartitionContext, UpdateResult> {

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers0;

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers1;

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition111() {
            super(111, "UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT");
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers1 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers2(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers2 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }

        @Override public Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Tests run from the highest threshold down, so each version gets the newest pair it
            // qualifies for. Versions 13 and up get the Protocol13 response, 12 gets Protocol12,
            // and 4 to 11 get Protocol5. Below 4 the result is null.
            if (protocolVersion >= 13) {
                return serialisers2(context);
            }
            if (protocolVersion >= 12) {
                return serialisers1(context);
            }
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition110 extends ServiceDefinitionImpl<RemoveOwnedTopicsRequest, Integer> {

        private volatile Pair<
                Serialiser<RemoveOwnedTopicsRequest>,
                Serialiser<Integer>> serialisers0;

        ServiceDefinition110() {
            super(110, "OWNED_TOPIC_REMOVAL");
        }
    }

}
