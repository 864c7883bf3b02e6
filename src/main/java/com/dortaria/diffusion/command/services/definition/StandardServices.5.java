package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequestSerialiser;
import com.dortaria.diffusion.command.commands.management.JMXObjectNames;
import com.dortaria.diffusion.command.commands.management.JMXObjectNamesSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEvent;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEventSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequestSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponseSerialiser;
import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResultSerialiser;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResultSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.IntegerSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.io.serialisation.common.StringSerialiser;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetrics;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetricsSerialiser;
import com.dortaria.diffusion.statistics.ServerMetrics;
import com.dortaria.diffusion.statistics.ServerMetricsSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollectorSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorListSerialiser;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequest;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequestSerialiser;
import com.dortaria.diffusion.topics.views.CreateTopicViewResult;
import com.dortaria.diffusion.topics.views.CreateTopicViewResultSerialiser;
import com.dortaria.diffusion.topics.views.ListTopicViewsResult;
import com.dortaria.diffusion.topics.views.ListTopicViewsResultSerialiser;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecification;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecificationSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Service implementations for services with a simple request/response pattern.
 */
public final class StandardServices implements ServiceDefinitionRegistry {
    private static final class ServiceDefinition137 extends ServiceDefinitionImpl<Void, SessionMetricCollectorList> {
        private volatile Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisers0;

        ServiceDefinition137() {
            super(137, "FETCH_SESSION_METRIC_COLLECTORS");
        }
    }
    /**
     * The pair's first element serialises the request type and the second the response type, in
     * the same order as the type arguments here.
     */
    private static final class ServiceDefinition138 extends ServiceDefinitionImpl<NamedTopicViewSpecification, CreateTopicViewResult> {
        ServiceDefinition138() {
            super(138, "CREATE_TOPIC_VIEW");
        }

        private volatile Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisers0;
        /**
         * Builds the request and response serialiser pair on first use and keeps it for the life
         * of this definition. Whichever context arrives first supplies the pair. Later calls with
         * another context still get the cached pair, not serialisers from their own context.
         */
        private Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisers0(SerialisationContext context) {
            // The volatile field is read once into a local. The null check and the return then see
            // the same value even if another thread writes the field in between.
            Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            // Two threads that both see null each build a pair and each return their own, and the
            // field keeps whichever write lands last. Because the field is volatile, a thread that
            // reads a non-null pair sees it fully built.
            return serialisers0 = Pair.of(
                context.getInstance(NamedTopicViewSpecificationSerialiser.class),
                context.getInstance(CreateTopicViewResultSerialiser.class)
            );
        }

        /**
         * Returns null when this connection may not use the service. Here the only rule is the
         * protocol version: 15 gives null, and 16 and above give the cached pair whatever the
         * client type.
         */
        @Override
        public Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition139 extends ServiceDefinitionImpl<String, Void> {
        ServiceDefinition139() {
            super(139, "REMOVE_TOPIC_VIEW");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(context.getInstance(StringSerialiser.class), context.getInstance(NullSerialiser.class));
        }

        /**
         * Same version-16 gate as topic view creation, with clientType not read. The response side
         * uses NullSerialiser because the response type is Void.
         */
        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition141 extends ServiceDefinitionImpl<Void, ListTopicViewsResult> {
        ServiceDefinition141() {
            super(141, "LIST_TOPIC_VIEWS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ListTopicViewsResultSerialiser.class)
            );
        }

        /**
         * Gated only on protocol version 16. The request side uses NullSerialiser because the
         * request type is Void.
         */
        @Override
        public Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition142 extends ServiceDefinitionImpl<Void, ServerMetrics> {
        ServiceDefinition142() {
            super(142, "GET_SERVER_METRICS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ServerMetrics>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ServerMetricsSerialiser.class)
            );
        }

        /**
         * Needs both protocol version 16 or above and a Java or browser JavaScript client. Version
         * 16 from any other client type returns null.
         */
        @Override
        public Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                // Only Java and browser JavaScript clients get serialisers, and every other client
                // type falls to null. A null clientType at version 16 or above throws
                // NullPointerException here, because a switch on an enum dereferences it. Below 16
                // the client type is never read.
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition143 extends ServiceDefinitionImpl<Void, ListGlobalPermissionsResult> {
        ServiceDefinition143() {
            super(143, "LIST_GLOBAL_PERMISSIONS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ListGlobalPermissionsResultSerialiser.class)
            );
        }

        /**
         * Gated only on protocol version 16, for every client type.
         */
        @Override
        public Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition144 extends ServiceDefinitionImpl<String, ListPathPermissionsResult> {
        ServiceDefinition144() {
            super(144, "LIST_PATH_PERMISSIONS");
        }

        private volatile Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(ListPathPermissionsResultSerialiser.class)
            );
        }

        /**
         * Gated only on protocol version 16, for every client type. The request is a String, read
         * with StringSerialiser.
         */
        @Override
        public Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition145 extends ServiceDefinitionImpl<String, MeasuredEntityClassMetrics> {
        ServiceDefinition145() {
            super(145, "GET_MEASURED_ENTITY_CLASS_METRICS");
        }

        private volatile Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(MeasuredEntityClassMetricsSerialiser.class)
            );
        }

        /**
         * Same rule as GET_SERVER_METRICS: version 16 or above and a Java or browser JavaScript
         * client, with a null clientType throwing in the switch.
         */
        @Override
        public Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition146 extends ServiceDefinitionImpl<TopicMetricCollector, Void> {
        ServiceDefinition146() {
            super(146, "PUT_TOPIC_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicMetricCollectorSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        /**
         * Same version-16 and Java or browser JavaScript gate as the other metric collector
         * services.
         */
        @Override
        public Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition147 extends ServiceDefinitionImpl<String, Void> {
        ServiceDefinition147() {
            super(147, "REMOVE_TOPIC_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        /**
         * Same version-16 and Java or browser JavaScript gate as putting a topic metric collector.
         */
        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition148 extends ServiceDefinitionImpl<Void, TopicMetricCollectorList> {
        ServiceDefinition148() {
            super(148, "FETCH_TOPIC_METRIC_COLLECTORS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(TopicMetricCollectorListSerialiser.class)
            );
        }

        /**
         * Same version-16 and Java or browser JavaScript gate as the other topic metric collector
         * services.
         */
        @Override
        public Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition149 extends ServiceDefinitionImpl<JMXObjectNames, IBytes> {
        ServiceDefinition149() {
            super(149, "FETCH_JMX_VALUES");
        }

        private volatile Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisers0;

        /**
         * The response uses IBytesSerialiser, matching the IBytes response type.
         */
        private Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(JMXObjectNamesSerialiser.class),
                context.getInstance(IBytesSerialiser.class)
            );
        }

        /**
         * The version floor here is 17, not 16. Version 16 from a Java client returns null, and so
         * does version 17 from any client type other than Java or browser JavaScript.
         */
        @Override
        public Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 17) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }
    private static final class ServiceDefinition150 extends ServiceDefinitionImpl<PeerAuthenticatorRequest, PeerAuthenticatorResponse> {
        ServiceDefinition150() {
            super(150, "PEER_AUTHENTICATOR");
        }

        private volatile Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisers0;

        private Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(PeerAuthenticatorRequestSerialiser.class),
                context.getInstance(PeerAuthenticatorResponseSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Java clients only, from protocol version 17. A null clientType fails the == test and
            // returns null, unlike the switch-based checks, which throw on null.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition151 extends ServiceDefinitionImpl<ApplyJSONPatchRequest, Integer> {
        ServiceDefinition151() {
            super(151, "APPLY_JSON_PATCH");
        }

        private volatile Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisers0;

        /**
         * The response is an Integer written with IntegerSerialiser. The cache works the same way
         * as for the other definitions.
         */
        private Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(ApplyJSONPatchRequestSerialiser.class),
                context.getInstance(IntegerSerialiser.class)
            );
        }

        /**
         * From protocol version 17 every client type gets the pair, including a null clientType,
         * since it is never read. Version 16 returns null.
         */
        @Override
        public Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 17) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition152 extends ServiceDefinitionImpl<MissingTopicPropagationRequest, Integer> {
        ServiceDefinition152() {
            super(152, "PEER_HANDLE_MISSING_TOPIC");
        }

        private volatile Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisers0;

        private Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(MissingTopicPropagationRequestSerialiser.class),
                context.getInstance(IntegerSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Java clients only, from protocol version 17, with the same null-clientType behaviour
            // as the peer authenticator.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition153 extends ServiceDefinitionImpl<TopicRemovalStateChangeEvent, Void> {
        ServiceDefinition153() {
            super(153, "NOTIFY_TOPIC_REMOVAL_STATE_CHANGE");
        }

        private volatile Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicRemovalStateChangeEventSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Java clients only, from protocol version 17. The response side uses NullSerialiser
            // because the response type is Void.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }
    private static final class ServiceDefinition154 extends ServiceDefinitionImpl<TopicRemovalStateRequest, TopicRemovalStateResponse> {
        private volatile Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisers0;

        private Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicRemovalStateRequestSerialiser.class),
                context.getInstance(TopicRemovalStateResponseSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Java clients only, from protocol version 17, matching the other topic removal state
            // service.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }
}
