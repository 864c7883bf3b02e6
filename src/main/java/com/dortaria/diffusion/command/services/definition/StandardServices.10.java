package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequest;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrorsSerialiser2;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResultSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScript;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScriptSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelector;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelectorSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequestSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.security.common.Protocol16SecurityConfigurationSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicResponse;
import com.dortaria.diffusion.types.ErrorReportList;
import com.dortaria.diffusion.types.ErrorReportListSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Each nested class supplies the serialisers used for a service identified
 * by a numeric id and name.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * Request is a TopicEventRequest and the response is Void, so the response side uses
     * NullSerialiser.
     */
    private static final class ServiceDefinition73
        extends ServiceDefinitionImpl<
            TopicEventRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<TopicEventRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition73} constructor.
         */
        ServiceDefinition73() {
            // The id and name passed to the superclass identify the service. The NON-NLS marker
            // excludes the name from externalised-string checks.
            super(73, "TOPIC_EVENTS"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
            // The volatile field is read once into a local, so the null check and the return use
            // the same value. The pair is built from the context given on the first call and
            // reused on every later call, even when a different context is passed.
            final Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The field is written only after both serialisers have been obtained, so a thread
            // reading this volatile field sees either null or a complete pair. Two threads that
            // both pass the null check may each build a pair; the later write replaces the earlier
            // one, and each caller still returns a complete pair.
            return this.serialisers0 = Pair.of(
                context.getInstance(TopicEventRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        /**
         * Returns the request and response serialisers for this client type and protocol version.
         * Returns null when the service is not offered for that combination.
         */
        @Override
        public Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Below protocol version 4 no client type is served.
            if (protocolVersion >= 4) {
                // A switch on an enum throws NullPointerException for a null client type, so a
                // null type fails here instead of returning null.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    // Client types not listed above fall through to the null return.
                    default:
                        break;
                }
            }
            // Null signals that this service is not offered for the given client type and version.
            return null;
        }
    }

    /**
     * Follows the same rules as ServiceDefinition73: protocol 4 or above, and only JAVA, DOTNET or
     * IOS clients.
     */
    private static final class ServiceDefinition72
        extends ServiceDefinitionImpl<
            ConversationId,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<ConversationId>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition72} constructor.
         */
        ServiceDefinition72() {
            super(72, "TOPIC_EVENT_DEREGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(ConversationIdSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // A null client type throws from the switch once the version check passes.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Follows the same client and version rules as ServiceDefinition73 and ServiceDefinition72.
     */
    private static final class ServiceDefinition71
        extends ServiceDefinitionImpl<
            TopicEventRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<TopicEventRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition71} constructor.
         */
        ServiceDefinition71() {
            super(71, "TOPIC_EVENT_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(TopicEventRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Only JAVA, DOTNET and IOS are served, and only from version 4.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Registration carries a request only, so the response side is NullSerialiser.
     */
    private static final class ServiceDefinition69
        extends ServiceDefinitionImpl<
            SessionPropertiesListenerRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition69} constructor.
         */
        ServiceDefinition69() {
            super(69, "SESSION_PROPERTIES_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionPropertiesListenerRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Every client type except IOS is served from version 4. This includes a null client
            // type, because the comparison never dereferences it.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition68
        extends ServiceDefinitionImpl<
            SetTopicDetailsLevelRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<SetTopicDetailsLevelRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition68} constructor.
         */
        ServiceDefinition68() {
            super(68, "SET_TOPIC_DETAILS_LEVEL"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(SetTopicDetailsLevelRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            if (protocolVersion >= 4) {
                // C is served here and IOS is not, which is the reverse of the topic event
                // services.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(context);
                    // Other client types, including IOS, get null.
                    default:
                        break;
                }
            }
            return null;
        }
    }

    private static final class ServiceDefinition67
        extends ServiceDefinitionImpl<
            GetSessionPropertiesRequest,
            GetSessionPropertiesResult> {
        /** The serialisers */
        private volatile Pair<Serialiser<GetSessionPropertiesRequest>,
            Serialiser<GetSessionPropertiesResult>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition67} constructor.
         */
        ServiceDefinition67() {
            super(67, "GET_SESSION_PROPERTIES"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(GetSessionPropertiesRequestSerialiser.class),
                context.getInstance(GetSessionPropertiesResultSerialiser.class));
        }

        @Override
        public Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // Same rule as SESSION_PROPERTIES_REGISTRATION: any client type other than IOS from
            // version 4, with a null type passing the check.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition66
        extends ServiceDefinitionImpl<
            SessionFilterAndTopicSelector,
            CountOrParserErrors> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionFilterAndTopicSelector>,
            Serialiser<CountOrParserErrors>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition66} constructor.
         */
        ServiceDefinition66() {
            super(66, "FILTER_UNSUBSCRIBE"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Uses the same serialiser classes as FILTER_SUBSCRIBE (65); the two services differ
            // only by id and name.
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionFilterAndTopicSelectorSerialiser.class),
                context.getInstance(CountOrParserErrorsSerialiser2.class));
        }

        @Override
        public Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // The client type is not read, so any client at version 4 or above gets the pair, and
            // a null client type does not throw.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition65
        extends ServiceDefinitionImpl<
            SessionFilterAndTopicSelector,
            CountOrParserErrors> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionFilterAndTopicSelector>,
            Serialiser<CountOrParserErrors>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition65} constructor.
         */
        ServiceDefinition65() {
            super(65, "FILTER_SUBSCRIBE"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The response serialiser is CountOrParserErrorsSerialiser2 here as well as for
            // FILTER_UNSUBSCRIBE.
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionFilterAndTopicSelectorSerialiser.class),
                context.getInstance(CountOrParserErrorsSerialiser2.class));
        }

        @Override
        public Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // No client type restriction; only the version is checked.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Deregistration takes MessageReceiverControlRegistrationParameters, not the registration
     * request type used by service 63.
     */
    private static final class ServiceDefinition64
        extends ServiceDefinitionImpl<
            MessageReceiverControlRegistrationParameters,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<MessageReceiverControlRegistrationParameters>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition64} constructor.
         */
        ServiceDefinition64() {
            super(64, "MESSAGE_RECEIVER_CONTROL_DEREGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(MessageReceiverControlRegistrationParametersSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Any client type from version 4 is served; the client type is not read.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition63
        extends ServiceDefinitionImpl<
            MessageReceiverControlRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<MessageReceiverControlRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition63} constructor.
         */
        ServiceDefinition63() {
            super(63, "MESSAGE_RECEIVER_CONTROL_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(MessageReceiverControlRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Any client type from version 4 is served; the client type is not read.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition62
        extends ServiceDefinitionImpl<
            ClientForwardSendRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<ClientForwardSendRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition62} constructor.
         */
        ServiceDefinition62() {
            super(62, "SEND_RECEIVER_CLIENT"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(ClientForwardSendRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // Any client type from version 4 is served; the response carries no payload and uses
            // NullSerialiser.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Keeps one lazily built pair per response serialiser, so each version branch in
     * serialisersFor has its own cache field.
     */
    private static final class ServiceDefinition61
        extends ServiceDefinitionImpl<
            UpdateTopicRequest,
            UpdateTopicResponse> {
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers0;
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers1;
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers2;

        /**
         * {@link StandardServices.ServiceDefinition61} constructor.
         */
        ServiceDefinition61() {
            super(61, "UPDATE_TOPIC"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // All three pairs use UpdateTopicRequestSerialiser for the request and differ only in
            // the response serialiser.
            return this.serialisers0 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>, Serialiser<UpdateTopicResponse>> serialisers1(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers1 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers2(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers2 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<UpdateTopicRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // Versions are checked from highest to lowest, so a client gets the newest response
            // serialiser listed for its type. For example, JAVA at 13 gets serialisers2.
            // JAVASCRIPT_BROWSER at 13 is not listed here, so it falls to the version 12 check and
            // gets serialisers1. DOTNET at 12 and C at 13 both reach serialisers0.
            if (protocolVersion >= 13) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers2(context);
                    default:
                        break;
                }
            }
            // DOTNET is not listed here, so DOTNET at version 12 gets the protocol 5 response
            // serialiser, while DOTNET at 13 gets the protocol 13 one.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                        return serialisers1(context);
                    default:
                        break;
                }
            }
            // Any client type at version 4 or above that no earlier branch matched ends here.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    private static final class ServiceDefinition60
        extends ServiceDefinitionImpl<
            SecurityCommandScript,
            ErrorReportList> {
        /** The serialisers */
        private volatile Pair<Serialiser<SecurityCommandScript>,
            Serialiser<ErrorReportList>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition60} constructor.
         */
        ServiceDefinition60() {
            super(60, "UPDATE_SECURITY"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The response is an ErrorReportList, so callers receive the errors found in the
            // submitted script, not Void.
            return this.serialisers0 = Pair.of(
                context.getInstance(SecurityCommandScriptSerialiser.class),
                context.getInstance(ErrorReportListSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // IOS clients get null. Other types, including a null client type, are served from
            // version 4.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * The request carries no payload, so the request side is a NullSerialiser over Void. The
     * response is the security configuration.
     */
    private static final class ServiceDefinition59
        extends ServiceDefinitionImpl<
            Void,
            SecurityControl.SecurityConfiguration> {
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers0;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers1;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers2;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers3;

        /**
         * {@link StandardServices.ServiceDefinition59} constructor.
         */
        ServiceDefinition59() {
            super(59, "GET_SECURITY"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Pairs NullSerialiser with Protocol16SecurityConfigurationSerialiser; like the other
            // builders, it caches the first pair built in serialisers0.
            return this.serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(Protocol16SecurityConfigurationSerialiser.class));
        }

    }

}
