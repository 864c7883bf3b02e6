package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponse;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequest;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequest;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequest;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponse;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.fetch.FetchRequest;
import com.dortaria.diffusion.command.commands.routing.SerialisableKey;
import com.dortaria.diffusion.command.commands.routing.SerialisableKeySerialiser;
import com.dortaria.diffusion.command.commands.routing.SerialisableObject;
import com.dortaria.diffusion.command.commands.routing.SerialisableObjectSerialiser;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequest;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.services.OneWayServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImpl;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequest;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.replication.topic.streams.TopicRemoved;
import com.dortaria.diffusion.replication.topic.streams.TopicRemovedSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.info.TopicSpecificationInfo;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequest;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Registry that maps a numeric service id to its definition by direct array lookup. A definition's
 * slot index must equal the id it passes to its constructor. Ids are sparse, so most slots stay
 * null.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    //CHECKSTYLE:OFF

    private static final ServiceDefinition<?, ?>[] DEFINITIONS = new ServiceDefinition<?, ?>[156];

    /**
     * These constants are created during class initialization before the static block indexes
     * them, so the block must stay below every definition it stores.
     */
    public static final ServiceDefinition<FetchRequest, Void> FETCH = new ServiceDefinition2();
    public static final ServiceDefinition<String, Void> SUBSCRIBE = new ServiceDefinition3();
    public static final ServiceDefinition<String, Void> UNSUBSCRIBE = new ServiceDefinition4();
    public static final ServiceDefinition<ChangePrincipalRequest, Boolean> CHANGE_PRINCIPAL = new ServiceDefinition5();
    public static final ServiceDefinition<SendRequest, Void> SEND = new ServiceDefinition6();
    public static final ServiceDefinition<SubscriptionRequest, Void> SUBSCRIBE_CONTROL = new ServiceDefinition10();
    public static final ServiceDefinition<SubscriptionRequest, Void> UNSUBSCRIBE_CONTROL = new ServiceDefinition11();
    public static final ServiceDefinition<QueueEventRequest, Void> QUEUE_EVENT_HANDLER = new ServiceDefinition13();
    public static final ServiceDefinition<CloseClientRequest, Void> CLOSE_CLIENT = new ServiceDefinition14();
    public static final ServiceDefinition<SetClientQueueConflationRequest, Void> SET_CLIENT_CONFLATION = new ServiceDefinition15();
    public static final ServiceDefinition<ThrottleClientQueueRequest, Void> THROTTLE_CLIENT = new ServiceDefinition16();
    public static final ServiceDefinition<GetSessionDetailsRequest, SessionDetails> GET_SESSION_DETAILS = new ServiceDefinition17();
    public static final ServiceDefinition<ControlRegistrationRequestImpl, Void> SERVER_CONTROL_REGISTRATION = new ServiceDefinition18();
    public static final ServiceDefinition<ControlRegistrationParameters, Void> SERVER_CONTROL_DEREGISTRATION = new ServiceDefinition19();
    public static final ServiceDefinition<TopicControlRegistrationRequest, Void> TOPIC_CONTROL_REGISTRATION = new ServiceDefinition20();
    public static final ServiceDefinition<TopicControlRegistrationParameters, Void> TOPIC_CONTROL_DEREGISTRATION = new ServiceDefinition21();
    public static final ServiceDefinition<AuthenticationControlRegistrationRequest, Void> AUTHENTICATION_CONTROL_REGISTRATION = new ServiceDefinition22();
    public static final ServiceDefinition<AuthenticationControlRegistrationParameters, Void> AUTHENTICATION_CONTROL_DEREGISTRATION = new ServiceDefinition23();
    public static final ServiceDefinition<AuthenticationRequest, AuthenticationResponse> AUTHENTICATION = new ServiceDefinition24();
    public static final ServiceDefinition<SessionListenerRegistrationRequest, Void> SESSION_DETAILS_REGISTRATION = new ServiceDefinition25();
    public static final ServiceDefinition<SessionDetailsEvent, Void> SESSION_DETAILS_EVENT = new ServiceDefinition26();
    public static final ServiceDefinition<ClientSendRequest, Void> SEND_RECEIVER_SERVER = new ServiceDefinition28();
    public static final ServiceDefinition<ClientFilterSendRequest, CountOrParserErrors> FILTER_SENDER = new ServiceDefinition29();
    public static final ServiceDefinition<UpdateSourceRegistrationRequest, UpdateSourceState> UPDATE_SOURCE_REGISTRATION = new ServiceDefinition30();
    public static final ServiceDefinition<UpdateSourceDeregistrationRequest, Void> UPDATE_SOURCE_DEREGISTRATION = new ServiceDefinition31();
    public static final ServiceDefinition<UpdateSourceStateRequest, Void> UPDATE_SOURCE_STATE = new ServiceDefinition32();
    public static final ServiceDefinition<UpdateSourceUpdateRequest, UpdateResult> UPDATE_SOURCE_UPDATE = new ServiceDefinition35();
    public static final ServiceDefinition<GetTopicDetailsRequest, InternalTopicDetails> GET_TOPIC_DETAILS = new ServiceDefinition41();
    public static final ServiceDefinition<AddTopicRequest, AddTopicResponse> ADD_TOPIC = new ServiceDefinition46();
    public static final ServiceDefinition<RemoveTopicsRequest, Void> REMOVE_TOPICS = new ServiceDefinition47();
    public static final ServiceDefinition<MissingTopicPropagationRequest, Boolean> MISSING_TOPIC_PROPAGATION = new ServiceDefinition49();
    public static final ServiceDefinition<MissingTopicRequest, Boolean> MISSING_TOPIC = new ServiceDefinition50();
    public static final ServiceDefinition<RoutingSubscriptionControlRequest, Void> ROUTING_SUBSCRIBE_CONTROL = new ServiceDefinition51();
    public static final ServiceDefinition<RoutingSubscriptionResponse, Boolean> ROUTING_SUBSCRIBE_CALLBACK = new ServiceDefinition52();

    static {
        // Index each definition by its service id.
        DEFINITIONS[2] = FETCH;
        DEFINITIONS[3] = SUBSCRIBE;
        DEFINITIONS[4] = UNSUBSCRIBE;
        DEFINITIONS[5] = CHANGE_PRINCIPAL;
        DEFINITIONS[6] = SEND;
        DEFINITIONS[10] = SUBSCRIBE_CONTROL;
        DEFINITIONS[11] = UNSUBSCRIBE_CONTROL;
        DEFINITIONS[13] = QUEUE_EVENT_HANDLER;
        DEFINITIONS[14] = CLOSE_CLIENT;
        DEFINITIONS[15] = SET_CLIENT_CONFLATION;
        DEFINITIONS[16] = THROTTLE_CLIENT;
        DEFINITIONS[17] = GET_SESSION_DETAILS;
        DEFINITIONS[18] = SERVER_CONTROL_REGISTRATION;
        DEFINITIONS[19] = SERVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[20] = TOPIC_CONTROL_REGISTRATION;
        DEFINITIONS[21] = TOPIC_CONTROL_DEREGISTRATION;
        DEFINITIONS[22] = AUTHENTICATION_CONTROL_REGISTRATION;
        DEFINITIONS[23] = AUTHENTICATION_CONTROL_DEREGISTRATION;
        DEFINITIONS[24] = AUTHENTICATION;
        DEFINITIONS[25] = SESSION_DETAILS_REGISTRATION;
        DEFINITIONS[26] = SESSION_DETAILS_EVENT;
        DEFINITIONS[28] = SEND_RECEIVER_SERVER;
        DEFINITIONS[29] = FILTER_SENDER;
        DEFINITIONS[30] = UPDATE_SOURCE_REGISTRATION;
        DEFINITIONS[31] = UPDATE_SOURCE_DEREGISTRATION;
        DEFINITIONS[32] = UPDATE_SOURCE_STATE;
        DEFINITIONS[35] = UPDATE_SOURCE_UPDATE;
        DEFINITIONS[41] = GET_TOPIC_DETAILS;
        DEFINITIONS[46] = ADD_TOPIC;
        DEFINITIONS[47] = REMOVE_TOPICS;
        DEFINITIONS[49] = MISSING_TOPIC_PROPAGATION;
        DEFINITIONS[50] = MISSING_TOPIC;
        DEFINITIONS[51] = ROUTING_SUBSCRIBE_CONTROL;
        DEFINITIONS[52] = ROUTING_SUBSCRIBE_CALLBACK;
        DEFINITIONS[53] = TOPIC_SCOPED_WILL_REGISTRATION;
        DEFINITIONS[54] = TOPIC_SCOPED_WILL_DEREGISTRATION;
        DEFINITIONS[55] = SYSTEM_PING;
        DEFINITIONS[56] = USER_PING;
        DEFINITIONS[57] = GET_SYSTEM_AUTHENTICATION;
        DEFINITIONS[58] = UPDATE_SYSTEM_AUTHENTICATION;
        DEFINITIONS[59] = GET_SECURITY;
        DEFINITIONS[60] = UPDATE_SECURITY;
        DEFINITIONS[61] = UPDATE_TOPIC;
        DEFINITIONS[62] = SEND_RECEIVER_CLIENT;
        DEFINITIONS[63] = MESSAGE_RECEIVER_CONTROL_REGISTRATION;
        DEFINITIONS[64] = MESSAGE_RECEIVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[65] = FILTER_SUBSCRIBE;
        DEFINITIONS[66] = FILTER_UNSUBSCRIBE;
        DEFINITIONS[67] = GET_SESSION_PROPERTIES;
        DEFINITIONS[68] = SET_TOPIC_DETAILS_LEVEL;
        DEFINITIONS[69] = SESSION_PROPERTIES_REGISTRATION;
        DEFINITIONS[71] = TOPIC_EVENT_REGISTRATION;
        DEFINITIONS[72] = TOPIC_EVENT_DEREGISTRATION;
        DEFINITIONS[73] = TOPIC_EVENTS;
        DEFINITIONS[77] = UPDATE_SOURCE_SET;
        DEFINITIONS[78] = UPDATE_SOURCE_DELTA;
        DEFINITIONS[79] = UPDATE_TOPIC_SET;
        DEFINITIONS[80] = UPDATE_TOPIC_DELTA;
        DEFINITIONS[81] = SESSION_PROPERTIES_REGISTRATION_2;
        DEFINITIONS[83] = TOPIC_REMOVAL;
        DEFINITIONS[84] = RANGE_QUERY;
        DEFINITIONS[85] = MESSAGING_SEND;
        DEFINITIONS[86] = MESSAGING_RECEIVER_SERVER;
        DEFINITIONS[88] = MESSAGING_RECEIVER_CLIENT;
        DEFINITIONS[91] = TOPIC_NOTIFICATION_DEREGISTRATION;
        DEFINITIONS[94] = TOPIC_NOTIFICATION_SELECTION;
        DEFINITIONS[95] = TOPIC_NOTIFICATION_DESELECTION;
        DEFINITIONS[96] = FORWARDING_COMMAND_SERVICE;
        DEFINITIONS[97] = MESSAGING_RECEIVER_CONTROL_REGISTRATION;
        DEFINITIONS[98] = MESSAGING_RECEIVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[99] = TIME_SERIES_APPEND;
        DEFINITIONS[100] = TIME_SERIES_EDIT;
        DEFINITIONS[102] = MESSAGING_FILTER_SENDER;
        DEFINITIONS[105] = SET_SESSION_PROPERTIES;
        DEFINITIONS[106] = SET_SESSION_PROPERTIES_FILTER;
        DEFINITIONS[109] = ADD_TOPIC_WITHOUT_CACHING;
        DEFINITIONS[110] = OWNED_TOPIC_REMOVAL;
        DEFINITIONS[111] = UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT;
        DEFINITIONS[112] = TOPIC_ADD;
        DEFINITIONS[114] = ACQUIRE_SESSION_LOCK;
        DEFINITIONS[115] = CANCEL_ACQUIRE_SESSION_LOCK;
        DEFINITIONS[116] = RELEASE_SESSION_LOCK;
        DEFINITIONS[117] = FETCH_QUERY;
        DEFINITIONS[118] = SET_TOPIC;
        DEFINITIONS[119] = AUTHENTICATOR_REGISTRATION;
        DEFINITIONS[120] = AUTHENTICATOR;
        DEFINITIONS[121] = AUTHENTICATOR_DEREGISTRATION;
        DEFINITIONS[122] = ADD_AND_SET_TOPIC;
        DEFINITIONS[123] = CHANGE_AUTHORISATION_ROLES;
        DEFINITIONS[124] = CHANGE_AUTHORISATION_ROLES_FILTER;
        DEFINITIONS[125] = CREATE_UPDATE_STREAM;
        DEFINITIONS[126] = CREATE_UPDATE_STREAM_AND_SET;
        DEFINITIONS[127] = CHECK_UPDATE_STREAM;
        DEFINITIONS[128] = STREAM_SET_TOPIC;
        DEFINITIONS[129] = STREAM_APPLY_DELTA;
        DEFINITIONS[130] = STREAM_ADD_TOPIC;
        DEFINITIONS[131] = STREAM_ADD_AND_SET_TOPIC;
        DEFINITIONS[132] = FETCH_LOG_ENTRIES;
        DEFINITIONS[133] = ENSURE_PARTITION_REPLICATED;
        DEFINITIONS[135] = PUT_SESSION_METRIC_COLLECTOR;
        DEFINITIONS[136] = REMOVE_SESSION_METRIC_COLLECTOR;
        DEFINITIONS[137] = FETCH_SESSION_METRIC_COLLECTORS;
        DEFINITIONS[138] = CREATE_TOPIC_VIEW;
        DEFINITIONS[139] = REMOVE_TOPIC_VIEW;
        DEFINITIONS[141] = LIST_TOPIC_VIEWS;
        DEFINITIONS[142] = GET_SERVER_METRICS;
        DEFINITIONS[143] = LIST_GLOBAL_PERMISSIONS;
        DEFINITIONS[144] = LIST_PATH_PERMISSIONS;
        DEFINITIONS[145] = GET_MEASURED_ENTITY_CLASS_METRICS;
        DEFINITIONS[146] = PUT_TOPIC_METRIC_COLLECTOR;
        DEFINITIONS[147] = REMOVE_TOPIC_METRIC_COLLECTOR;
        DEFINITIONS[148] = FETCH_TOPIC_METRIC_COLLECTORS;
        DEFINITIONS[149] = FETCH_JMX_VALUES;
        DEFINITIONS[150] = PEER_AUTHENTICATOR;
        DEFINITIONS[151] = APPLY_JSON_PATCH;
        DEFINITIONS[152] = PEER_HANDLE_MISSING_TOPIC;
        DEFINITIONS[153] = NOTIFY_TOPIC_REMOVAL_STATE_CHANGE;
        DEFINITIONS[154] = QUERY_TOPIC_REMOVAL_STATE;
        DEFINITIONS[155] = QUERY_CLUSTER_TOPIC_REMOVAL_STATE;
        // These entries are out of numeric order but still keyed by id. Their position in the
        // block has no effect on lookup.
        DEFINITIONS[40] = NOTIFY_SUBSCRIPTION_TOPIC_DETAILS;
        DEFINITIONS[42] = NOTIFY_UNSUBSCRIPTION;
        DEFINITIONS[70] = SESSION_PROPERTIES_EVENT;
        DEFINITIONS[82] = SESSION_PROPERTIES_EVENT_2;
        DEFINITIONS[87] = NOTIFY_SUBSCRIPTION;
        DEFINITIONS[92] = TOPIC_NOTIFICATION_EVENTS;
        DEFINITIONS[93] = TOPIC_DESCENDANT_EVENTS;
        DEFINITIONS[103] = FILTER_RESPONSE;
        DEFINITIONS[104] = PARTITION_EVENT;
        DEFINITIONS[107] = REPLICATION_STREAM_TOPIC_ADDED;
        DEFINITIONS[108] = REPLICATION_STREAM_TOPIC_REMOVED;
        DEFINITIONS[134] = SEND_SERIALISABLE_OBJECT;
        DEFINITIONS[140] = REMOVE_SERIALISABLE_OBJECT;
    }

    /**
     * Returns null for a negative id, an id of 156 or more, or an id whose slot was never
     * assigned. For example, 1, 7 and 27 all return null. Callers must handle null rather than
     * expect an exception.
     */
    @Override
    public ServiceDefinition<?, ?> getService(final int serviceId) {
        // The bounds check turns an out-of-range id from the caller into null instead of
        // ArrayIndexOutOfBoundsException.
        if (serviceId < 0 || serviceId >= DEFINITIONS.length) {
            return null;
        }
        return DEFINITIONS[serviceId];
    }

    /**
     * One-way service 140 whose request is a SerialisableKey and which has no response (Void). It
     * is stored at DEFINITIONS[140].
     */
    private static final class ServiceDefinition140 extends
        ServiceDefinitionImpl<SerialisableKey, Void> implements
        OneWayServiceDefinition<SerialisableKey> {

        ServiceDefinition140() {
            // The id and name must match the slot and constant this definition is registered under
            // in the static block.
            super(140, "REMOVE_SERIALISABLE_OBJECT");
        }

        /**
         * Lazily cached request serialiser. It is volatile so that a thread reading a non-null
         * value sees the reference written by the thread that stored it.
         */
        private volatile Serialiser<SerialisableKey> serialiser0;
        /**
         * Concurrent first calls may each fetch an instance from the context and each store it.
         * The field ends up holding one of them, and every caller still receives a serialiser from
         * this context.
         */
        private Serialiser<SerialisableKey> serialiser0(
            SerialisationContext context) {
            final Serialiser<SerialisableKey> cached
                = serialiser0;
            // Fast path once cached. Later calls skip the context lookup, even if a different
            // context is passed in.
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                SerialisableKeySerialiser.class
            );
        }

        /**
         * Only Java clients at revision 16 or later get a serialiser. For example, a Java client
         * at revision 15, or any non-Java client at revision 20, gets null, which means this
         * service is not available to that client.
         */
        @Override
        public Serialiser<SerialisableKey> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            if (clientRevision >= 16
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        /**
         * Pairs the request serialiser with a null response serialiser, because this one-way
         * service has no response. Returns null rather than a pair of nulls when the client is not
         * supported, so callers only need to test the pair itself.
         */
        @Override
        public Pair<Serialiser<SerialisableKey>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            final Serialiser<SerialisableKey> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way service 134 whose request is a SerialisableObject and which has no response. It is
     * stored at DEFINITIONS[134].
     */
    private static final class ServiceDefinition134 extends
        ServiceDefinitionImpl<SerialisableObject, Void> implements
        OneWayServiceDefinition<SerialisableObject> {

        ServiceDefinition134() {
            // The id and name must match the slot and constant used in the static block.
            super(134, "SEND_SERIALISABLE_OBJECT");
        }

        /**
         * Volatile lazy cache. A racing first call may fetch the serialiser more than once, and
         * either result may be kept.
         */
        private volatile Serialiser<SerialisableObject> serialiser0;
        private Serialiser<SerialisableObject> serialiser0(
            SerialisationContext context) {
            final Serialiser<SerialisableObject> cached
                = serialiser0;
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                SerialisableObjectSerialiser.class
            );
        }

        /**
         * Requires a Java client at revision 16 or later, the same gate as service 140. Otherwise
         * it returns null.
         */
        @Override
        public Serialiser<SerialisableObject> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            if (clientRevision >= 16
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        /**
         * The response serialiser is null because the response type is Void. The whole result is
         * null when serialiserFor refuses the client.
         */
        @Override
        public Pair<Serialiser<SerialisableObject>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            final Serialiser<SerialisableObject> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way service 108 whose request is a TopicRemoved and which has no response. It is stored
     * at DEFINITIONS[108].
     */
    private static final class ServiceDefinition108 extends
        ServiceDefinitionImpl<TopicRemoved, Void> implements
        OneWayServiceDefinition<TopicRemoved> {

        ServiceDefinition108() {
            // The id and name must match the slot and constant used in the static block.
            super(108, "REPLICATION_STREAM_TOPIC_REMOVED");
        }

        /**
         * Volatile lazy cache, with the same benign double-fetch race as the other definitions.
         */
        private volatile Serialiser<TopicRemoved> serialiser0;
        private Serialiser<TopicRemoved> serialiser0(
            SerialisationContext context) {
            final Serialiser<TopicRemoved> cached
                = serialiser0;
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                TopicRemovedSerialiser.class
            );
        }

        /**
         * This gate is lower than for services 134 and 140: Java clients from revision 12 qualify.
         * For example, revision 12 gets a serialiser and revision 11 gets null. Non-Java clients
         * always get null.
         */
        @Override
        public Serialiser<TopicRemoved> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            if (clientRevision >= 12
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        /**
         * Request serialiser paired with a null response serialiser. Null as a whole when the
         * client is not supported.
         */
        @Override
        public Pair<Serialiser<TopicRemoved>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            final Serialiser<TopicRemoved> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way service 107 whose request is a TopicSpecificationInfo and which has no response. It
     * is stored at DEFINITIONS[107].
     */
    private static final class ServiceDefinition107 extends
        ServiceDefinitionImpl<TopicSpecificationInfo, Void> implements
        OneWayServiceDefinition<TopicSpecificationInfo> {

        ServiceDefinition107() {
            // The id and name must match the slot and constant used in the static block.
            super(107, "REPLICATION_STREAM_TOPIC_ADDED");
        }

        private volatile Serialiser<TopicSpecificationInfo> serialiser0;
    }

    //CHECKSTYLE:ON
}
