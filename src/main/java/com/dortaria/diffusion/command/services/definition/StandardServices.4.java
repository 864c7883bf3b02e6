package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary.ClientType;
import com.dortaria.diffusion.command.commands.Protocol14UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.Protocol5UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.Protocol9UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.UnsubscriptionNotification;
import com.dortaria.diffusion.command.commands.control.client.FilterResponse;
import com.dortaria.diffusion.command.commands.control.client.FilterResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol15SessionPropertiesEventBatchSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol16SessionPropertiesEventBatchSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventBatch;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12TopicNotificationEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14TopicNotificationEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicDescendantEvent;
import com.dortaria.diffusion.command.commands.control.topics.TopicDescendantEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationEvent;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponseSerialiser;
import com.dortaria.diffusion.command.commands.routing.TopicRemovalClusterStateRequest;
import com.dortaria.diffusion.command.commands.routing.TopicRemovalClusterStateRequestSerialiser;
import com.dortaria.diffusion.command.services.OneWayServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.replication.topic.partitions.PartitionEvent;
import com.dortaria.diffusion.replication.topic.partitions.PartitionEventSerialiser;
import com.dortaria.diffusion.topics.info.Protocol12TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol12TopicSpecificationInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol14TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol14TopicSpecificationInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol5TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.TopicDetailsInfo;
import com.dortaria.diffusion.topics.info.TopicSpecificationInfo;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Standard Diffusion services.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * One-way service for TopicSpecificationInfo that is offered only to Java clients at protocol
     * 14 or later. It always uses the protocol 14 serialiser. A null serialiser means the service
     * is not available to that client.
     */
    private static final class ServiceDefinition107 extends ServiceDefinitionImpl<TopicSpecificationInfo, Void>
        implements OneWayServiceDefinition<TopicSpecificationInfo> {

        private volatile Serialiser<TopicSpecificationInfo> topicSpecificationInfoSerialiser;

        private Serialiser<TopicSpecificationInfo> getTopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            // This lazily caches the serialiser from the first context passed in, and later calls
            // return it even when given a different context. If two threads both read null, each
            // fetches an instance and the later write wins. The field is volatile so the stored
            // reference is visible to other threads.
            return topicSpecificationInfoSerialiser != null
                ? topicSpecificationInfoSerialiser
                : (topicSpecificationInfoSerialiser =
                    context.getInstance(Protocol14TopicSpecificationInfoSerialiser.class));
        }

        /**
         * Any client type other than JAVA, or any version below 14, yields null. serialisersFor
         * turns that null into a null pair.
         */
        @Override
        public Serialiser<TopicSpecificationInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Only Java clients are supported
            if (protocolVersion >= 14 && clientType == ClientType.JAVA) {
                return getTopicSpecificationInfoSerialiser(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<TopicSpecificationInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<TopicSpecificationInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            // For a one-way service the response slot is always null. A null pair, rather than a
            // pair holding a null, tells the caller the service is not offered for this client and
            // protocol.
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service offered only to Java clients from protocol 12. Every other client type gets
     * null at any version.
     */
    private static final class ServiceDefinition104 extends ServiceDefinitionImpl<PartitionEvent, Void>
        implements OneWayServiceDefinition<PartitionEvent> {

        private volatile Serialiser<PartitionEvent> partitionEventSerialiser;

        ServiceDefinition104() {
            super(104, "PARTITION_EVENT");
        }

        private Serialiser<PartitionEvent> getPartitionEventSerialiser(
            SerialisationContext context) {
            // Same lazy caching as the other getters, tied to the first context seen.
            return partitionEventSerialiser != null
                ? partitionEventSerialiser
                : (partitionEventSerialiser = context.getInstance(PartitionEventSerialiser.class));
        }

        @Override
        public Serialiser<PartitionEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Partition events are only supported by Java clients
            if (protocolVersion >= 12 && clientType == ClientType.JAVA) {
                return getPartitionEventSerialiser(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<PartitionEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<PartitionEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null
                ? null
                : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service whose single serialiser is offered from a different minimum protocol version
     * for each client type.
     */
    private static final class ServiceDefinition103 extends ServiceDefinitionImpl<FilterResponse, Void>
        implements OneWayServiceDefinition<FilterResponse> {

        private volatile Serialiser<FilterResponse> filterResponseSerialiser;

        ServiceDefinition103() {
            super(103, "FILTER_RESPONSE");
        }

        private Serialiser<FilterResponse> getFilterResponseSerialiser(
            SerialisationContext context) {
            return filterResponseSerialiser != null
                ? filterResponseSerialiser
                : (filterResponseSerialiser =
                    context.getInstance(FilterResponseSerialiser.class));
        }

        @Override
        public Serialiser<FilterResponse> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // The three blocks test versions in descending order and rely on fall-through. A case
            // that does not return ends its switch through the empty default, and control moves on
            // to the next, lower threshold. Every path returns the same serialiser; only the
            // minimum version differs. C needs 15, DOTNET and IOS need 13, and JAVA and
            // JAVASCRIPT_BROWSER need 12. For example, C at 14 fails the first block, is not
            // listed under the 13 block, is not returned by the 12 block, and so gets null.
            if (protocolVersion >= 15) {
                switch (clientType) {
                    case C:
                        return getFilterResponseSerialiser(context);
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                    default:
                        // older protocol
                }
            }

            // DOTNET and IOS return here from 13 upward, including at 15 and later, because the 15
            // block only returns for C.
            if (protocolVersion >= 13) {
                switch (clientType) {
                    case DOTNET:
                    case IOS:
                        return getFilterResponseSerialiser(context);
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case C:
                    default:
                        // older protocol
                }
            }

            // Last chance for JAVA and JAVASCRIPT_BROWSER. Any client reaching this point
            // unreturned gets null, as does every client below 12.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        // only java/js are supported for this version
                        return getFilterResponseSerialiser(context);
                    case IOS:
                    case C:
                    case DOTNET:
                    default:
                        // no other supported client.
                }
            }
            return null;
        }

        @Override
        public Pair<Serialiser<FilterResponse>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<FilterResponse> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service offered to every client type from protocol 12.
     */
    private static final class ServiceDefinition93 extends ServiceDefinitionImpl<TopicDescendantEvent, Void>
        implements OneWayServiceDefinition<TopicDescendantEvent> {

        private volatile Serialiser<TopicDescendantEvent> topicDescendantEventSerialiser;

        ServiceDefinition93() {
            super(93, "TOPIC_DESCENDANT_EVENTS");
        }

        private Serialiser<TopicDescendantEvent> getTopicDescendantEventSerialiser(
            SerialisationContext context) {

            return topicDescendantEventSerialiser != null
                ? topicDescendantEventSerialiser
                : (topicDescendantEventSerialiser =
                    context.getInstance(TopicDescendantEventSerialiser.class));
        }

        @Override
        public Serialiser<TopicDescendantEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // The client type is ignored here, so the only cut-off is the protocol version.
            if (protocolVersion >= 12) {
                return getTopicDescendantEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicDescendantEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<TopicDescendantEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service with two wire formats chosen by protocol version alone.
     */
    private static final class ServiceDefinition92 extends ServiceDefinitionImpl<TopicNotificationEvent, Void>
        implements OneWayServiceDefinition<TopicNotificationEvent> {

        private volatile Serialiser<TopicNotificationEvent> protocol12TopicNotificationEventSerialiser;
        private volatile Serialiser<TopicNotificationEvent> protocol14TopicNotificationEventSerialiser;

        ServiceDefinition92() {
            super(92, "TOPIC_NOTIFICATION_EVENTS");
        }

        private Serialiser<TopicNotificationEvent> getProtocol12TopicNotificationEventSerialiser(
            SerialisationContext context) {

            return protocol12TopicNotificationEventSerialiser != null
                ? protocol12TopicNotificationEventSerialiser
                : (protocol12TopicNotificationEventSerialiser =
                    context.getInstance(Protocol12TopicNotificationEventSerialiser.class));
        }

        private Serialiser<TopicNotificationEvent> getProtocol14TopicNotificationEventSerialiser(
            SerialisationContext context) {

            return protocol14TopicNotificationEventSerialiser != null
                ? protocol14TopicNotificationEventSerialiser
                : (protocol14TopicNotificationEventSerialiser =
                    context.getInstance(Protocol14TopicNotificationEventSerialiser.class));
        }

        @Override
        public Serialiser<TopicNotificationEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // 14 is tested before 12, so clients at 14 or later get the newer format. Clients at
            // 12 and 13 get the protocol 12 format. Below 12 the result is null whatever the
            // client type.
            if (protocolVersion >= 14) {
                return getProtocol14TopicNotificationEventSerialiser(context);
            } else if (protocolVersion >= 12) {
                return getProtocol12TopicNotificationEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicNotificationEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<TopicNotificationEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service with two TopicSpecificationInfo formats, chosen by both client type and
     * version.
     */
    private static final class ServiceDefinition87 extends ServiceDefinitionImpl<TopicSpecificationInfo, Void>
        implements OneWayServiceDefinition<TopicSpecificationInfo> {

        private volatile Serialiser<TopicSpecificationInfo> protocol12TopicSpecificationInfoSerialiser;
        private volatile Serialiser<TopicSpecificationInfo> protocol14TopicSpecificationInfoSerialiser;

        ServiceDefinition87() {
            super(87, "NOTIFY_SUBSCRIPTION");
        }

        private Serialiser<TopicSpecificationInfo> getProtocol12TopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            return protocol12TopicSpecificationInfoSerialiser != null
                ? protocol12TopicSpecificationInfoSerialiser
                : (protocol12TopicSpecificationInfoSerialiser =
                    context.getInstance(Protocol12TopicSpecificationInfoSerialiser.class));
        }

        private Serialiser<TopicSpecificationInfo> getProtocol14TopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            return protocol14TopicSpecificationInfoSerialiser != null
                ? protocol14TopicSpecificationInfoSerialiser
                : (protocol14TopicSpecificationInfoSerialiser =
                    context.getInstance(Protocol14TopicSpecificationInfoSerialiser.class));
        }

        @Override
        public Serialiser<TopicSpecificationInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // JAVASCRIPT_BROWSER at 14 or later skips this branch and keeps the protocol 12
            // format. C is accepted one version early and gets the protocol 12 serialiser at 11.
            // Other clients at 11, and every client below 11, get null.
            if (protocolVersion >= 14 && clientType != ClientType.JAVASCRIPT_BROWSER) {

                return getProtocol14TopicSpecificationInfoSerialiser(context);

            } else if (protocolVersion >= 12) {
                return getProtocol12TopicSpecificationInfoSerialiser(context);

            } else if (protocolVersion >= 11 && clientType == ClientType.C) {
                return getProtocol12TopicSpecificationInfoSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicSpecificationInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<TopicSpecificationInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way batch service that IOS never receives.
     */
    private static final class ServiceDefinition82 extends ServiceDefinitionImpl<SessionPropertiesEventBatch, Void>
        implements OneWayServiceDefinition<SessionPropertiesEventBatch> {

        private volatile Serialiser<SessionPropertiesEventBatch> protocol16SessionPropertiesEventBatchSerialiser;
        private volatile Serialiser<SessionPropertiesEventBatch> protocol15SessionPropertiesEventBatchSerialiser;

        ServiceDefinition82() {
            super(82, "SESSION_PROPERTIES_EVENT_2");
        }

        private Serialiser<SessionPropertiesEventBatch> getProtocol16SessionPropertiesEventBatchSerialiser(
            SerialisationContext context) {

            return protocol16SessionPropertiesEventBatchSerialiser != null
                ? protocol16SessionPropertiesEventBatchSerialiser
                : (protocol16SessionPropertiesEventBatchSerialiser =
                    context.getInstance(Protocol16SessionPropertiesEventBatchSerialiser.class));
        }

        private Serialiser<SessionPropertiesEventBatch> getProtocol15SessionPropertiesEventBatchSerialiser(
            SerialisationContext context) {

            return protocol15SessionPropertiesEventBatchSerialiser != null
                ? protocol15SessionPropertiesEventBatchSerialiser
                : (protocol15SessionPropertiesEventBatchSerialiser =
                    context.getInstance(Protocol15SessionPropertiesEventBatchSerialiser.class));
        }

        @Override
        public Serialiser<SessionPropertiesEventBatch> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // IOS is excluded from both branches, so it always gets null. Other clients use the
            // protocol 15 batch format for versions 4 through 15 and the protocol 16 format from
            // 16 onward. Below 4 the result is null.
            if (protocolVersion >= 16
                && clientType != ClientType.IOS) {

                return getProtocol16SessionPropertiesEventBatchSerialiser(context);

            } else if (protocolVersion >= 4
                && clientType != ClientType.IOS) {

                return getProtocol15SessionPropertiesEventBatchSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<SessionPropertiesEventBatch>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<SessionPropertiesEventBatch> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);

            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service for single session property events.
     */
    private static final class ServiceDefinition70 extends ServiceDefinitionImpl<SessionPropertiesEvent, Void>
        implements OneWayServiceDefinition<SessionPropertiesEvent> {

        private volatile Serialiser<SessionPropertiesEvent> sessionPropertiesEventSerialiser;

        ServiceDefinition70() {
            super(70, "SESSION_PROPERTIES_EVENT");
        }

        private Serialiser<SessionPropertiesEvent> getSessionPropertiesEventSerialiser(
            SerialisationContext context) {

            return sessionPropertiesEventSerialiser != null
                ? sessionPropertiesEventSerialiser
                : (sessionPropertiesEventSerialiser =
                    context.getInstance(SessionPropertiesEventSerialiser.class));
        }

        @Override
        public Serialiser<SessionPropertiesEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Offered to every client except IOS from version 4. IOS always gets null.
            if (protocolVersion >= 4
                && clientType != ClientType.IOS) {

                return getSessionPropertiesEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<SessionPropertiesEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<SessionPropertiesEvent> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service with three wire formats whose selection depends on both client type and
     * version.
     */
    private static final class ServiceDefinition42 extends ServiceDefinitionImpl<UnsubscriptionNotification, Void>
        implements OneWayServiceDefinition<UnsubscriptionNotification> {

        private volatile Serialiser<UnsubscriptionNotification> protocol5UnsubscriptionNotificationSerialiser;
        private volatile Serialiser<UnsubscriptionNotification> protocol9UnsubscriptionNotificationSerialiser;
        private volatile Serialiser<UnsubscriptionNotification> protocol14UnsubscriptionNotificationSerialiser;

        ServiceDefinition42() {
            super(42, "NOTIFY_UNSUBSCRIPTION");
        }

        private Serialiser<UnsubscriptionNotification> getProtocol5UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol5UnsubscriptionNotificationSerialiser != null
                ? protocol5UnsubscriptionNotificationSerialiser
                : (protocol5UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol5UnsubscriptionNotificationSerialiser.class));
        }

        private Serialiser<UnsubscriptionNotification> getProtocol9UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol9UnsubscriptionNotificationSerialiser != null
                ? protocol9UnsubscriptionNotificationSerialiser
                : (protocol9UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol9UnsubscriptionNotificationSerialiser.class));
        }

        private Serialiser<UnsubscriptionNotification> getProtocol14UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol14UnsubscriptionNotificationSerialiser != null
                ? protocol14UnsubscriptionNotificationSerialiser
                : (protocol14UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol14UnsubscriptionNotificationSerialiser.class));
        }

        @Override
        public Serialiser<UnsubscriptionNotification> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // The branch order decides the format, so reordering changes which clients get which
            // serialiser. JAVASCRIPT_BROWSER at 14 or later skips the first branch and gets the
            // protocol 9 format. DOTNET gets the protocol 9 format only from 13. At 9 to 12 DOTNET
            // is excluded from the third branch and falls to the protocol 5 format. Any client at
            // 4 to 8 gets the protocol 5 format, and below 4 the result is null.
            if (protocolVersion >= 14 && clientType != ClientType.JAVASCRIPT_BROWSER) {

                return getProtocol14UnsubscriptionNotificationSerialiser(context);

            } else if (protocolVersion >= 13 && clientType == ClientType.DOTNET) {
                return getProtocol9UnsubscriptionNotificationSerialiser(context);
            } else if (protocolVersion >= 9 && clientType != ClientType.DOTNET) {
                return getProtocol9UnsubscriptionNotificationSerialiser(context);

            } else if (protocolVersion >= 4) {
                return getProtocol5UnsubscriptionNotificationSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<UnsubscriptionNotification>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<UnsubscriptionNotification> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way service with three TopicDetailsInfo formats.
     */
    private static final class ServiceDefinition40 extends ServiceDefinitionImpl<TopicDetailsInfo, Void>
        implements OneWayServiceDefinition<TopicDetailsInfo> {

        private volatile Serialiser<TopicDetailsInfo> protocol5TopicDetailsInfoSerialiser;
        private volatile Serialiser<TopicDetailsInfo> protocol12TopicDetailsInfoSerialiser;
        private volatile Serialiser<TopicDetailsInfo> protocol14TopicDetailsInfoSerialiser;

        ServiceDefinition40() {
            super(40, "NOTIFY_SUBSCRIPTION_TOPIC_DETAILS");
        }

        private Serialiser<TopicDetailsInfo> getProtocol5TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol5TopicDetailsInfoSerialiser != null
                ? protocol5TopicDetailsInfoSerialiser
                : (protocol5TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol5TopicDetailsInfoSerialiser.class));
        }

        private Serialiser<TopicDetailsInfo> getProtocol12TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol12TopicDetailsInfoSerialiser != null
                ? protocol12TopicDetailsInfoSerialiser
                : (protocol12TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol12TopicDetailsInfoSerialiser.class));
        }

        private Serialiser<TopicDetailsInfo> getProtocol14TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol14TopicDetailsInfoSerialiser != null
                ? protocol14TopicDetailsInfoSerialiser
                : (protocol14TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol14TopicDetailsInfoSerialiser.class));
        }

        @Override
        public Serialiser<TopicDetailsInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Only JAVA, DOTNET and C return the protocol 14 format. IOS, JAVASCRIPT_BROWSER and
            // any unlisted type leave the switch through the empty default and continue below.
            // There they get the protocol 12 format even at 14 or later.
            if (protocolVersion >= 14) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return getProtocol14TopicDetailsInfoSerialiser(context);
                    case IOS:
                    case JAVASCRIPT_BROWSER:
                    default:
                }
            }

            // Versions 12 and up that were not returned above use the protocol 12 format. Versions
            // 4 to 11 use the protocol 5 format, and below 4 the result is null, for every client
            // type.
            if (protocolVersion >= 12) {
                return getProtocol12TopicDetailsInfoSerialiser(context);
            } else if (protocolVersion >= 4) {
                return getProtocol5TopicDetailsInfoSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicDetailsInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<TopicDetailsInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * Request-response service, so it supplies only serialisersFor and carries a real response
     * serialiser.
     */
    private static final class ServiceDefinition155
        extends ServiceDefinitionImpl<TopicRemovalClusterStateRequest, TopicRemovalStateResponse> {

        private volatile Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>>
            topicRemovalSerialisers;

        ServiceDefinition155() {
            super(155, "QUERY_CLUSTER_TOPIC_REMOVAL_STATE");
        }

        private Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>>
            getTopicRemovalSerialisers(SerialisationContext context) {
            // Both serialisers are cached together as one Pair, so a reader sees either no cache
            // or both halves at once, never one without the other. As with the other getters, the
            // first context passed in decides which instances are kept.
            return topicRemovalSerialisers != null
                ? topicRemovalSerialisers
                : (topicRemovalSerialisers =
                Pair.of(
                    context.getInstance(TopicRemovalClusterStateRequestSerialiser.class),
                    context.getInstance(TopicRemovalStateResponseSerialiser.class)));
        }

        @Override
        public Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            // Offered only to Java clients at protocol 17 or later. Any other client or version
            // gets null, meaning the service is not offered.
            if (protocolVersion >= 17
                && clientType == ClientType.JAVA) {
                return getTopicRemovalSerialisers(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Request-response service pairing a removal state request with the same response type used by
     * the cluster query.
     */
    private static final class ServiceDefinition154
        extends ServiceDefinitionImpl<TopicRemovalStateRequest, TopicRemovalStateResponse> {

        private volatile Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>>
            topicRemovalStateSerialisers;

        ServiceDefinition154() {
            super(154, "QUERY_TOPIC_REMOVAL_STATE");
        }
    }
}
