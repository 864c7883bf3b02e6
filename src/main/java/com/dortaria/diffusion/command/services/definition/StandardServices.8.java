package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrorsSerialiser2;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResultSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelection;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelectionSerialiser;
import com.dortaria.diffusion.command.commands.routing.ForwardedCommandRequest;
import com.dortaria.diffusion.command.commands.routing.ForwardedCommandRequestSerialiser;
import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequest;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequestSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.IntegerSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequestSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequestSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesUpdateResponseSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * The standard service definitions.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * Serialisers are offered only to JAVA clients at protocol version 12 or later; every other
     * client type or version gets null. The response is a plain Integer.
     */
    private static final class ServiceDefinition110
            extends ServiceDefinitionImpl<RemoveOwnedTopicsRequest, Integer> {

        /**
         * Built on first use and never cleared. The field is volatile so a pair written by one
         * thread is seen fully built by any thread that reads it.
         */
        private volatile Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers0;

        private Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers0(
                SerialisationContext context) {
            // The volatile field is read once into a local so the null check and the return act on
            // the same value.
            Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Two threads that both see null each build a pair, and the last write wins. Both
            // pairs come from the same serialiser classes, so a caller may be handed either one.
            return this.serialisers0 = Pair.of(
                    context.getInstance(RemoveOwnedTopicsRequestSerialiser.class),
                    context.getInstance(IntegerSerialiser.class));
        }

        @Override
        public Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Both conditions must hold: a JAVA client at version 11 gets null, and so does any
            // other client type at any version.
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Chooses among four wire formats by protocol version alone, each cached in its own field. The
     * request and response serialisers change at different versions, so neighbouring pairs share
     * one side.
     */
    private static final class ServiceDefinition109
            extends ServiceDefinitionImpl<AddTopicRequest, AddTopicResponse> {

        /**
         * serialisers0 serves versions 4 to 11, serialisers1 version 12, serialisers2 version 13
         * and serialisers3 version 14 and up; see serialisersFor.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2;
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3;

        ServiceDefinition109() {
            super(109, "ADD_TOPIC_WITHOUT_CACHING");
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(Protocol5AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol5AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers1 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol12AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            // Uses the same request serialiser as serialisers1 but a different response
            // serialiser, so version 13 differs from 12 only in the response.
            return this.serialisers2 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers3;
            if (serialisers != null) {
                return serialisers;
            }
            // Uses the same response serialiser as serialisers2, so version 14 differs from 13
            // only in the request.
            return this.serialisers3 = Pair.of(
                    context.getInstance(Protocol14AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // The checks run from the highest version down, so each version gets the newest format
            // it supports. Reordering them would, for example, send version 14 to the version 12
            // pair. Worked cases: 13 gets serialisers2, 11 gets serialisers0 and 3 gets null. The
            // client type plays no part here.
            if (protocolVersion >= 14) {
                return serialisers3(context);
            } else if (protocolVersion >= 13) {
                return serialisers2(context);
            } else if (protocolVersion >= 12) {
                return serialisers1(context);
            } else if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Offered to C clients from version 16, DOTNET and JAVASCRIPT_BROWSER from 13, and JAVA from
     * 12; every other case gets null. The response is Void.
     */
    private static final class ServiceDefinition106
            extends ServiceDefinitionImpl<SetSessionPropertiesFilterRequest, Void> {

        private volatile Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition106() {
            super(106, "SET_SESSION_PROPERTIES_FILTER");
        }

        private Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(SetSessionPropertiesFilterRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // A C client at version 13 to 15 fails this test, falls into the branch below, matches
            // no case and ends with null.
            if (protocolVersion >= 16 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                // clientType must not be null once the version is 13 or more, because a switch on
                // a null enum throws NullPointerException.
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(context);
                default:
                    // This breaks rather than returning null, so a JAVA client at 13 or above
                    // still reaches the check below.
                    break;
                }
            }
            // This runs for every client the chain above did not match. That is how a JAVA client
            // at version 16 is still served.
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Same client and version rules as ServiceDefinition106, but the response is a
     * SetSessionPropertiesResult rather than Void.
     */
    private static final class ServiceDefinition105
            extends ServiceDefinitionImpl<SetSessionPropertiesRequest, SetSessionPropertiesResult> {

        private volatile Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisers0;

        ServiceDefinition105() {
            super(105, "SET_SESSION_PROPERTIES");
        }

        private Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(SetSessionPropertiesRequestSerialiser.class),
                    context.getInstance(SetSessionPropertiesResultSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // The order matters as in ServiceDefinition106: C at 13 to 15 ends with null, and JAVA
            // at any version from 12 is served by the last check, not the switch.
            if (protocolVersion >= 16 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(context);
                default:
                    // This breaks rather than returning null, so JAVA at 13 or above can still
                    // match below.
                    break;
                }
            }
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Offered to C clients from version 15, IOS and DOTNET from 13, and JAVASCRIPT_BROWSER and
     * JAVA from 12; every other case gets null.
     */
    private static final class ServiceDefinition102
            extends ServiceDefinitionImpl<MessagingClientFilterSendRequest, CountOrParserErrors> {

        private volatile Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisers0;

        ServiceDefinition102() {
            super(102, "MESSAGING_FILTER_SENDER");
        }

        private Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(MessagingClientFilterSendRequestSerialiser.class),
                    context.getInstance(CountOrParserErrorsSerialiser2.class));
        }

        @Override
        public Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // A C client at version 13 or 14 passes through both switches below without a match
            // and gets null.
            if (protocolVersion >= 15 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                switch (clientType) {
                case IOS:
                case DOTNET:
                    return serialisers0(context);
                default:
                    // This breaks rather than returning, so JAVASCRIPT_BROWSER and JAVA clients at
                    // 13 and above still reach the version 12 switch.
                    break;
                }
            }
            if (protocolVersion >= 12) {
                // clientType must not be null here or in the switch above, since switching on a
                // null enum throws NullPointerException.
                switch (clientType) {
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Any client type at version 12 or later is served; clientType is not consulted. It shares its
     * response serialiser class with ServiceDefinition99 but keeps its own cache.
     */
    private static final class ServiceDefinition100
            extends ServiceDefinitionImpl<TimeSeriesEditRequest, TimeSeries.EventMetadata> {

        private volatile Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0;

        ServiceDefinition100() {
            super(100, "TIME_SERIES_EDIT");
        }

        private Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TimeSeriesEditRequestSerialiser.class),
                    context.getInstance(TimeSeriesUpdateResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Any client type at version 12 or later is served; clientType is not consulted. It shares its
     * response serialiser class with ServiceDefinition100 but keeps its own cache.
     */
    private static final class ServiceDefinition99
            extends ServiceDefinitionImpl<TimeSeriesAppendRequest, TimeSeries.EventMetadata> {

        private volatile Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers0;

        ServiceDefinition99() {
            super(99, "TIME_SERIES_APPEND");
        }

        private Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TimeSeriesAppendRequestSerialiser.class),
                    context.getInstance(TimeSeriesUpdateResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Offered to C clients from version 14, DOTNET from 13, and IOS, JAVASCRIPT_BROWSER and JAVA
     * from 12. The C threshold is one lower than in ServiceDefinition97.
     */
    private static final class ServiceDefinition98
            extends ServiceDefinitionImpl<MessageReceiverControlRegistrationParameters, Void> {

        private volatile Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition98() {
            super(98, "MESSAGING_RECEIVER_CONTROL_DEREGISTRATION");
        }

        private Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(
                            MessageReceiverControlRegistrationParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // These tests form one else-if chain. A C client at 12 or 13 and a DOTNET client at 12
            // therefore land in the switch below, match no case and get null.
            if (protocolVersion >= 14 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13 && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            } else if (protocolVersion >= 12) {
                // clientType must not be null on this path, since switching on a null enum throws
                // NullPointerException.
                switch (clientType) {
                case IOS:
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Same rules as ServiceDefinition98, except that C clients need version 15 rather than 14.
     */
    private static final class ServiceDefinition97
            extends ServiceDefinitionImpl<MessageReceiverControlRegistrationRequest, Void> {

        private volatile Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition97() {
            super(97, "MESSAGING_RECEIVER_CONTROL_REGISTRATION");
        }

        private Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(
                            MessageReceiverControlRegistrationRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // As in ServiceDefinition98 this is one chain, so a C client at 12 to 14 reaches the
            // switch below and gets null.
            if (protocolVersion >= 15 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13 && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            } else if (protocolVersion >= 12) {
                switch (clientType) {
                case IOS:
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Any client type at version 12 or later is served. The response is carried as IBytes rather
     * than as a typed value.
     */
    private static final class ServiceDefinition96
            extends ServiceDefinitionImpl<ForwardedCommandRequest, IBytes> {

        private volatile Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>>
            serialisers0;

        ServiceDefinition96() {
            super(96, "FORWARDING_COMMAND_SERVICE");
        }

        private Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(ForwardedCommandRequestSerialiser.class),
                    context.getInstance(IBytesSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Uses the same request type and serialisers as ServiceDefinition94 and differs only in id and
     * name. Each keeps its own cached pair.
     */
    private static final class ServiceDefinition95
            extends ServiceDefinitionImpl<TopicNotificationSelection, Void> {

        private volatile Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition95() {
            super(95, "TOPIC_NOTIFICATION_DESELECTION");
        }

        private Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TopicNotificationSelectionSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Uses the same request type and serialisers as ServiceDefinition95 and differs only in id and
     * name. Each keeps its own cached pair.
     */
    private static final class ServiceDefinition94
            extends ServiceDefinitionImpl<TopicNotificationSelection, Void> {

        private volatile Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition94() {
            super(94, "TOPIC_NOTIFICATION_SELECTION");
        }

        private Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TopicNotificationSelectionSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * The request is a ConversationId and the response is Void. The pair is built lazily and
     * cached the same way as in the other definitions.
     */
    private static final class ServiceDefinition91 extends
            ServiceDefinitionImpl<ConversationId, Void> {

        private volatile Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0;

        ServiceDefinition91() {
            super(91, "TOPIC_NOTIFICATION_DEREGISTRATION");
        }

        private Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<ConversationId>, Serialiser<Void>>
                    serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(ConversationIdSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

    }

}
