package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrorsSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResultSerialiser;
import com.dortaria.diffusion.command.commands.log.EntriesFetchRequest;
import com.dortaria.diffusion.command.commands.log.EntriesFetchRequestSerialiser;
import com.dortaria.diffusion.command.commands.log.EntriesFetchResponse;
import com.dortaria.diffusion.command.commands.log.EntriesFetchResponseSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.IntegerSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.io.serialisation.common.StringSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollectorSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorListSerialiser;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponse;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamIdSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequestSerialiser;
import com.dortaria.diffusion.types.ErrorReportList;
import com.dortaria.diffusion.types.ErrorReportListSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Service definitions, each lazily resolving the serialisers for one service
 * and offering them only to the client types and versions that support it.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    /**
     * Served only to JAVA and JAVASCRIPT_BROWSER clients at version 16 or above. The pair's order
     * follows the type arguments, so the Void serialiser comes first and the
     * SessionMetricCollectorList serialiser second.
     */
    private static final class ServiceDefinition137 extends ServiceDefinitionImpl<Void, SessionMetricCollectorList> {

        /**
         * This holds null until the first supported request, then holds the same pair for the life
         * of this definition.
         */
        private volatile Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisers0(
            final SerialisationContext serialisationContext) {
            // The cache is filled without a lock, so two threads making the first call together
            // may each call getInstance, and the later write wins; volatile makes the stored pair
            // visible to every thread once it is assigned. The pair is cached from whichever
            // SerialisationContext arrives first, and later calls with a different context still
            // get that first pair.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(NullSerialiser.class),
                    serialisationContext.getInstance(SessionMetricCollectorListSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Version 16 is the lower bound for both client types, so a JAVA client at 15 gets
            // null just like an unlisted type.
            if (clientVersion >= 16) {
                // Switching on a null clientType throws NullPointerException, but only once
                // clientVersion is at least 16; below that, null is returned before the switch.
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            // Null means this service is not offered to the client, so callers must handle a null
            // pair rather than an empty one.
            return null;
        }
    }

    /**
     * Served only to JAVA and JAVASCRIPT_BROWSER clients at version 16 or above. The request is a
     * String and the response carries no value, so it is written with NullSerialiser.
     */
    private static final class ServiceDefinition136 extends ServiceDefinitionImpl<String, Void> {

        ServiceDefinition136() {
            super(136, "REMOVE_SESSION_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            // This is the same unlocked lazy cache as the other definitions: the first context
            // wins, and concurrent first calls may each resolve the pair.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(StringSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Served only to JAVA and JAVASCRIPT_BROWSER clients at version 16 or above. The response is
     * an ErrorReportList rather than Void, so callers receive any reported errors.
     */
    private static final class ServiceDefinition135 extends ServiceDefinitionImpl<SessionMetricCollector, ErrorReportList> {

        ServiceDefinition135() {
            super(135, "PUT_SESSION_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisers0;

        private Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(SessionMetricCollectorSerialiser.class),
                    serialisationContext.getInstance(ErrorReportListSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Served only to JAVA clients, from version 15. The request is a single Integer and the
     * response carries no value.
     */
    private static final class ServiceDefinition133 extends ServiceDefinitionImpl<Integer, Void> {

        ServiceDefinition133() {
            super(133, "ENSURE_PARTITION_REPLICATED");
        }

        private volatile Pair<Serialiser<Integer>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<Integer>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(IntegerSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<Integer>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Only JAVA clients at version 15 or above get the pair. Because == is used instead of
            // a switch, a null clientType gets null here rather than an exception.
            if (clientVersion >= 15 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Served to JAVA and JAVASCRIPT_BROWSER clients from version 15, one version earlier than the
     * session metric collector services.
     */
    private static final class ServiceDefinition132 extends ServiceDefinitionImpl<EntriesFetchRequest, EntriesFetchResponse> {

        ServiceDefinition132() {
            super(132, "FETCH_LOG_ENTRIES");
        }

        private volatile Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisers0;

        private Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(EntriesFetchRequestSerialiser.class),
                    serialisationContext.getInstance(EntriesFetchResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // A null clientType at version 15 or above throws NullPointerException in the switch
            // below.
            if (clientVersion >= 15) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * This definition takes the same request type as ADD_AND_SET_TOPIC but replies with
     * UpdateStreamAddTopicResponse, so the two need different serialiser pairs. It uses the
     * iOS-16, others-15 gate.
     */
    private static final class ServiceDefinition131 extends ServiceDefinitionImpl<AddAndSetTopicRequest, UpdateStreamAddTopicResponse> {

        ServiceDefinition131() {
            super(131, "STREAM_ADD_AND_SET_TOPIC");
        }

        private volatile Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0;

        private Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(AddAndSetTopicRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamAddTopicResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // iOS clients need version 16, while every other type qualifies from 15. For example,
            // IOS at 15 gets null, IOS at 16 gets the pair, and DOTNET at 15 gets the pair.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            // The != IOS test is what keeps iOS at version 15 out; without it, an iOS client that
            // failed the version 16 check above would still be served here. A null clientType is
            // not IOS, so at version 15 or above it gets the pair.
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Like STREAM_ADD_AND_SET_TOPIC, this replies with UpdateStreamAddTopicResponse. It uses the
     * iOS-16, others-15 gate.
     */
    private static final class ServiceDefinition130 extends ServiceDefinitionImpl<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse> {

        ServiceDefinition130() {
            super(130, "STREAM_ADD_TOPIC");
        }

        private volatile Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0;

        private Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamAddTopicRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamAddTopicResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * STREAM_APPLY_DELTA and STREAM_SET_TOPIC use the same pair of serialiser types and the same
     * gate; each still keeps its own cache.
     */
    private static final class ServiceDefinition129 extends ServiceDefinitionImpl<UpdateStreamRequest, Void> {

        ServiceDefinition129() {
            super(129, "STREAM_APPLY_DELTA");
        }

        private volatile Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * This definition shares its request and response serialisers with STREAM_APPLY_DELTA. It uses
     * the iOS-16, others-15 gate.
     */
    private static final class ServiceDefinition128 extends ServiceDefinitionImpl<UpdateStreamRequest, Void> {

        ServiceDefinition128() {
            super(128, "STREAM_SET_TOPIC");
        }

        private volatile Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * The request carries only an UpdateStreamId and the response carries no value. It uses the
     * iOS-16, others-15 gate.
     */
    private static final class ServiceDefinition127 extends ServiceDefinitionImpl<UpdateStreamId, Void> {

        ServiceDefinition127() {
            super(127, "CHECK_UPDATE_STREAM");
        }

        private volatile Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * This definition replies with the UpdateStreamId that CHECK_UPDATE_STREAM takes as its
     * request. It uses the iOS-16, others-15 gate.
     */
    private static final class ServiceDefinition126 extends ServiceDefinitionImpl<CreateUpdateStreamAndSetRequest, UpdateStreamId> {

        ServiceDefinition126() {
            super(126, "CREATE_UPDATE_STREAM_AND_SET");
        }

        private volatile Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisers0;

        private Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(CreateUpdateStreamAndSetRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * As with CREATE_UPDATE_STREAM_AND_SET, the reply is an UpdateStreamId. It uses the iOS-16,
     * others-15 gate.
     */
    private static final class ServiceDefinition125 extends ServiceDefinitionImpl<CreateUpdateStreamRequest, UpdateStreamId> {

        ServiceDefinition125() {
            super(125, "CREATE_UPDATE_STREAM");
        }

        private volatile Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisers0;

        private Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(CreateUpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * The reply is CountOrParserErrors rather than Void. The client gate is shared with
     * CHANGE_AUTHORISATION_ROLES.
     */
    private static final class ServiceDefinition124 extends ServiceDefinitionImpl<ChangeAuthorisationRolesFilterRequest, CountOrParserErrors> {

        ServiceDefinition124() {
            super(124, "CHANGE_AUTHORISATION_ROLES_FILTER");
        }

        private volatile Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisers0;

        private Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(ChangeAuthorisationRolesFilterRequestSerialiser.class),
                    serialisationContext.getInstance(CountOrParserErrorsSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // JAVASCRIPT_BROWSER needs version 16, while JAVA, DOTNET and C qualify from 15. A
            // browser client at 15 fails this check and then hits the default branch below, so it
            // gets null.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(serialisationContext);
            }
            // Any client type not listed, IOS included, gets null at every version. A null
            // clientType reaches this switch and throws NullPointerException whenever
            // clientVersion is 15 or more.
            if (clientVersion >= 15) {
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
     * This definition has the same client gate as CHANGE_AUTHORISATION_ROLES_FILTER, but its
     * response carries no value.
     */
    private static final class ServiceDefinition123 extends ServiceDefinitionImpl<ChangeAuthorisationRolesRequest, Void> {

        ServiceDefinition123() {
            super(123, "CHANGE_AUTHORISATION_ROLES");
        }

        private volatile Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(ChangeAuthorisationRolesRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Browser clients need version 16, while JAVA, DOTNET and C need 15; every other type
            // gets null.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15) {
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
     * This definition takes AddAndSetTopicRequest like STREAM_ADD_AND_SET_TOPIC, but its response
     * is serialised as TopicControl.AddTopicResult.
     */
    private static final class ServiceDefinition122 extends ServiceDefinitionImpl<AddAndSetTopicRequest, TopicControl.AddTopicResult> {

        ServiceDefinition122() {
            super(122, "ADD_AND_SET_TOPIC");
        }

        private volatile Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<TopicControl.AddTopicResult>> serialisers0;

        private Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<TopicControl.AddTopicResult>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(AddAndSetTopicRequestSerialiser.class),
                    serialisationContext.getInstance(AddTopicResultSerialiser.class)
                ));
        }
    }
}
