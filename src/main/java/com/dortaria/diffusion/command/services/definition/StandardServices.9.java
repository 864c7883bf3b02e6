package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequest;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequestSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.timeseries.query.RangeQueryRequest;
import com.dortaria.diffusion.timeseries.query.RangeQueryRequestSerialiser;
import com.dortaria.diffusion.timeseries.query.RangeQueryResult;
import com.dortaria.diffusion.timeseries.query.RangeQueryResultSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicResponse;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequestSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Maps each numbered service to the serialiser pair used for its request and response, picked by
 * client type and protocol version. Each definition passes its number and name to the superclass
 * constructor. serialisersFor returns null when no pair applies to that client and protocol.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    private static final class ServiceDefinition91 extends ServiceDefinitionImpl<ConversationId, Void> {
        private volatile Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition88 extends ServiceDefinitionImpl<MessagingClientForwardSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition88() {
          super(88, "MESSAGING_RECEIVER_CLIENT");
        }

        /**
         * Builds the pair on first use and keeps it in the volatile field, so later calls skip the
         * context lookups. Two threads that both see null each fetch a pair and the last write
         * stays. The cached pair comes from whichever context was passed first, and contexts
         * passed later are not consulted.
         */
        private Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingClientForwardSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// Protocols 12 and above get the single pair, for every client type. Anything lower
			// gets null.
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition86 extends ServiceDefinitionImpl<MessagingClientSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition86() {
          super(86, "MESSAGING_RECEIVER_SERVER");
        }

        private Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingClientSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition85 extends ServiceDefinitionImpl<MessagingSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition85() {
          super(85, "MESSAGING_SEND");
        }

        private Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition84 extends ServiceDefinitionImpl<RangeQueryRequest, RangeQueryResult> {
        private volatile Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisers0;

        ServiceDefinition84() {
          super(84, "RANGE_QUERY");
        }

        private Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(RangeQueryRequestSerialiser.class),
              context.getInstance(RangeQueryResultSerialiser.class));
        }


        @Override
        public Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition83 extends ServiceDefinitionImpl<RemoveTopicsRequest, Void> {
        private volatile Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition83() {
          super(83, "TOPIC_REMOVAL");
        }

        private Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(RemoveTopicsRequestSerialiser.class),
              context.getInstance(NullSerialiser.class));
        }


        @Override
        public Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// Topic removal starts at protocol 4, lower than the messaging and range query
			// services, which start at 12.
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition81 extends ServiceDefinitionImpl<SessionPropertiesListenerRegistrationRequest, Void> {
        private volatile Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition81() {
          super(81, "SESSION_PROPERTIES_REGISTRATION_2");
        }

        private Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(SessionPropertiesListenerRegistrationRequestSerialiser.class),
              context.getInstance(NullSerialiser.class));
        }


        @Override
        public Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// IOS clients get null at every protocol, even though the protocol test passes.
			if (protocol >= 4 && clientType!=ClientSummary.ClientType.IOS) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    /**
     * The request serialiser is the same in all three pairs. Only the response serialiser changes,
     * with the protocol 5, 12 and 13 forms in serialisers0, 1 and 2.
     */
    private static final class ServiceDefinition80 extends ServiceDefinitionImpl<UpdateTopicDeltaRequest, UpdateTopicResponse> {
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers2;

        ServiceDefinition80() {
          super(80, "UPDATE_TOPIC_DELTA");
        }

        private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }


        /**
         * The checks go from the highest protocol down, and a client type missing from a switch
         * falls through to the next lower check. So the order of the if blocks decides the result.
         * For example, DOTNET at protocol 12 is not in the 12 switch and gets serialisers0.
         * JAVASCRIPT_BROWSER at protocol 13 gets serialisers1. IOS gets null at every protocol.
         */
        @Override
        public Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// From here on clientType must not be null, because a switch on a null enum throws
			// NullPointerException. Below protocol 12 a null clientType passes the IOS test
			// instead and gets serialisers0.
			if (protocol >= 13) {
				switch (clientType) {
	                case JAVA:
					case DOTNET:
						return serialisers2(context);
						default: break;
				}
			}
			// JAVA never reaches this block at protocol 13 or above, because the block before it
			// already returned.
			if (protocol >= 12) {
				switch (clientType) {
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			// This is the fallback for every non-IOS client at protocol 4 or above that no earlier
			// block matched.
			if (protocol >= 4 && clientType!=ClientSummary.ClientType.IOS) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    /**
     * This has the same three response forms as ServiceDefinition80. Unlike that class, IOS is
     * listed in both switches and has no exclusion at the bottom, so it gets a pair at protocol 4
     * and above.
     */
    private static final class ServiceDefinition79 extends ServiceDefinitionImpl<UpdateTopicSetRequest, UpdateTopicResponse> {
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers2;

        ServiceDefinition79() {
          super(79, "UPDATE_TOPIC_SET");
        }

        private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// At protocol 13 or above, IOS, JAVA and DOTNET get serialisers2. Other types fall
			// through. JAVASCRIPT_BROWSER then gets serialisers1, and any remaining type gets
			// serialisers0.
			if (protocol >= 13) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case DOTNET:
						return serialisers2(context);
						default: break;
				}
			}
			// DOTNET is missing here, so at protocol 12 it drops to serialisers0.
			if (protocol >= 12) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			// Every client type at protocol 4 or above that was not matched above ends up here,
			// IOS included.
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    /**
     * This uses the update-source response serialisers in protocol 5, 12 and 13 forms. The request
     * serialiser is shared by all three.
     */
    private static final class ServiceDefinition78 extends ServiceDefinitionImpl<UpdateSourceDeltaRequest, UpdateResult> {
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition78() {
          super(78, "UPDATE_SOURCE_DELTA");
        }

        private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// There is no client-type check at protocol 13. Every type gets serialisers2,
			// including DOTNET, which gets only serialisers0 at protocol 12.
			if (protocol >= 13) {
				return serialisers2(context);
			}
			// Only IOS, JAVA and JAVASCRIPT_BROWSER get the protocol 12 pair. Other types at
			// protocol 12 fall through to serialisers0. This switch throws NullPointerException
			// for a null clientType.
			if (protocol >= 12) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			// Below protocol 4 the result is null for every client type.
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    /**
     * The selection matches ServiceDefinition78, using the set request serialiser instead of the
     * delta one. Any change to the protocol or client rules in one class has to be made in the
     * other to keep them consistent.
     */
    private static final class ServiceDefinition77 extends ServiceDefinitionImpl<UpdateSourceSetRequest, UpdateResult> {
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition77() {
          super(77, "UPDATE_SOURCE_SET");
        }

        private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// Every client type at protocol 13 or above gets the protocol 13 response form.
			if (protocol >= 13) {
				return serialisers2(context);
			}
			// At protocol 12, DOTNET and any other unlisted type get the protocol 5 response form
			// from serialisers0.
			if (protocol >= 12) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }
    private static final class ServiceDefinition73 extends ServiceDefinitionImpl<TopicEventRequest, Void> {
        private volatile Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisers0;
    }
}
